/*
 * Holds the hot search reply as a status code and a DataBean with two string lists; nothing here
 * sets the fields, so any part not filled stays null or 0.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the hot search words call. */
public class HotSearchJsonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> hot_market;
        private List<String> hot_shop;

        public List<String> getHot_market() {
            return hot_market;
        }

        public List<String> getHot_shop() {
            return hot_shop;
        }
    }
}
