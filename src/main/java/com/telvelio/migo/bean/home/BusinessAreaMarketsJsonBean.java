/*
 * Holds one business area's picture and description under data, with its market list. Each market
 * also carries tags and activity as single strings, shown as sent.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the markets of one business area. */
public class BusinessAreaMarketsJsonBean {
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
        private String pic;
        /**
         * desc is a plain string; nothing here formats it.
         */
        private String desc;
        private List<MarketListBean> market_list;

        public String getPic() {
            return pic;
        }

        public String getDesc() {
            return desc;
        }

        public List<MarketListBean> getMarket_list() {
            return market_list;
        }

        public static class MarketListBean {
            private int id;
            private String name;
            private String pic;
            /**
             * A double, while shop_count and browse are ints.
             */
            private double score;
            private int shop_count;
            private int browse;
            /**
             * One string, not a list; any split into separate tags is left to the reader.
             */
            private String tags;
            private String distance;
            /**
             * A string here, while the all-areas reply sends is_activity as an int.
             */
            private String activity;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public double getScore() {
                return score;
            }

            public int getShop_count() {
                return shop_count;
            }

            public int getBrowse() {
                return browse;
            }

            public String getTags() {
                return tags;
            }

            public String getDistance() {
                return distance;
            }

            public String getActivity() {
                return activity;
            }
        }
    }
}
