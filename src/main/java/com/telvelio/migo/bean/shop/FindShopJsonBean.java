/*
 * Holds a status code, a message and one page of shop entries, with a first-page flag. Each entry
 * has the shop's id, picture and name, its market's name, a floor, a type name, an average price
 * and a distance. All fields have getters only and keep their defaults until assigned from
 * outside.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of a page of shops (find shop, search shop).
 */
public class FindShopJsonBean {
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
            private int id;
            private String pic;
            private String shop_name;
            private String market_name;
            private String floor;
            /**
             * The type comes as a display string, with no type id beside it.
             */
            private String typename;
            /**
             * A whole number that reads 0 when unset, the same as a free shop.
             */
            private int avg_price;
            /**
             * Kept as text, so sorting by distance needs parsing first.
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

            public String getMarket_name() {
                return market_name;
            }

            public String getFloor() {
                return floor;
            }

            public String getTypename() {
                return typename;
            }

            public int getAvg_price() {
                return avg_price;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
