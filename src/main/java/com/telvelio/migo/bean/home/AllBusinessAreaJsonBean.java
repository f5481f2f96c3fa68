/*
 * Holds the business areas as a list directly under data. Each area carries a market count and a
 * nested market list, and every field has a getter only.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the business areas call. */
public class AllBusinessAreaJsonBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String pic;
        /**
         * A count sent by the reply; nothing here ties it to the size of market_list.
         */
        private int market_counts;
        /**
         * Null when the key is missing, so callers check before iterating.
         */
        private List<MarketListBean> market_list;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getMarket_counts() {
            return market_counts;
        }

        public List<MarketListBean> getMarket_list() {
            return market_list;
        }

        public static class MarketListBean {
            private int id;
            private String name;
            private String pic;
            private int shop_count;
            /**
             * A display string as sent, not a number.
             */
            private String distance;
            /**
             * An int flag, 0 when absent, unlike the activity string in the single-area reply.
             */
            private int is_activity;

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

            public String getDistance() {
                return distance;
            }

            public int getIs_activity() {
                return is_activity;
            }
        }
    }
}
