/*
 * Holds a status code, a message and one page of shop entries, with a first-page flag. Each entry
 * has the shop's id and name, a picture, its market's name, a floor, an average price, tags and a
 * distance. All fields are read-only here and read 0, false or null until assigned.
 */
package com.telvelio.migo.bean.mine;

import java.util.List;

/**
 * Reply of a page of the user's collected shops.
 */
public class MyShopCollectionsJsonBean {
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
         * Reads false when unset, the same as a later page.
         */
        private boolean firstPage;
        private List<ListBean> list;

        public boolean isFirstPage() {
            return firstPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int shop_id;
            private String shop_name;
            private String pic;
            private String market_name;
            /**
             * Kept as text, so floor values are not ordered numerically.
             */
            private String floor;
            /**
             * A whole number with no fractional part; it reads 0 when unset.
             */
            private int avg_price;
            /**
             * All tags come in one string, and nothing here splits them.
             */
            private String tags;
            /**
             * Text rather than a number, so sorting by distance needs parsing first.
             */
            private String distance;

            public int getShop_id() {
                return shop_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getPic() {
                return pic;
            }

            public String getMarket_name() {
                return market_name;
            }

            public String getFloor() {
                return floor;
            }

            public int getAvg_price() {
                return avg_price;
            }

            public String getTags() {
                return tags;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
