package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the search history calls. */
public class MainTabSearchHistoryJsonBean {
    private int code;
    /**
     * A flat list of strings. It is null, not empty, when data is absent.
     */
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
