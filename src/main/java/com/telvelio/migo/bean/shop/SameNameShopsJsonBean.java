/*
 * Holds a status code, a message and a data block with a list of shop entries. Each entry has an
 * id, a picture, a name, an average price, tags, its market's name and a distance.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of a page of the shops of one brand.
 */
public class SameNameShopsJsonBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The data block carries no first-page flag, unlike the other paged replies, so page
         * position must be tracked by the caller.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String pic;
            private String shop_name;
            /**
             * A whole number that reads 0 when unset.
             */
            private int avg_price;
            /**
             * All tags come in one string, and nothing here splits them.
             */
            private String tags;
            private String market_name;
            /**
             * Kept as text, so comparing distances needs parsing.
             */
            private String distance;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getShop_name() {
                return shop_name;
            }

            public int getAvg_price() {
                return avg_price;
            }

            public String getTags() {
                return tags;
            }

            public String getMarket_name() {
                return market_name;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
