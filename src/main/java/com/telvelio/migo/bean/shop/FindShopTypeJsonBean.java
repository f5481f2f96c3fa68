/*
 * Holds a status code and a list of id-name pairs, one per category, with no message field.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of the categories of a shop class.
 */
public class FindShopTypeJsonBean {
    private int code;
    /**
     * Null until set; the getter returns this same list.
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
