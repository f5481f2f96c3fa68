/*
 * Holds a market's shop classes reply: a status code and a flat list of classes, each with an id,
 * a name, a picture and an int shop count that reads 0 when absent.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of a market's shop classes shown on top of its guide.
 */
public class MarketGuideClassJsonBean {
    private int code;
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
        private String pic;
        private int shop_count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getShop_count() {
            return shop_count;
        }
    }
}
