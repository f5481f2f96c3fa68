package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of a market's floor names.
 */
public class MarketFilterShopFloorJsonBean {
    private int code;
    /**
     * Floor names only, with no ids. The list is null when absent.
     */
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
