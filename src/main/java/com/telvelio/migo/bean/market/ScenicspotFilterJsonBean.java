/*
 * Holds a status code and a list of id-name pairs, one per scenic spot filter, with no message
 * field.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of the scenic spot filter list.
 */
public class ScenicspotFilterJsonBean {
    private int code;
    /**
     * Null until set; the getter returns this same list object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
