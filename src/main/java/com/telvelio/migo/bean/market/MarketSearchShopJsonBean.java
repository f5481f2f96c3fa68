/*
 * Holds a status code, a message and one page of shop entries, with a flag that tells whether this
 * page is the first. All fields have getters only and keep their defaults (0, false or null) until
 * assigned from outside.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of a page of shops found inside one market.
 */
public class MarketSearchShopJsonBean {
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
         * Defaults to false when unset, so a missing flag reads the same as any later page.
         */
        private boolean firstPage;
        /**
         * Null while unset. The getter returns this same list, not a copy.
         */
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
            private String floor;
            /**
             * A whole number, so it holds no fractional part of a price.
             */
            private int avg_price;
            private int shop_count;
            /**
             * Sub-classes arrive as one string rather than a list, and nothing here splits it.
             */
            private String subclass_str;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getFloor() {
                return floor;
            }

            public int getAvg_price() {
                return avg_price;
            }

            public int getShop_count() {
                return shop_count;
            }

            public String getSubclass_str() {
                return subclass_str;
            }
        }
    }
}
