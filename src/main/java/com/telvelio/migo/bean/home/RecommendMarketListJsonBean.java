/*
 * Holds the recommended markets reply: a status code, a message and a DataBean with one list of
 * market entries carrying rating, counts, tags, distance and activity text.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the recommended markets call. */
public class RecommendMarketListJsonBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String pic;
            /**
             * score is a double and shop_count and browse are ints, so a missing number reads as 0
             * and looks the same as a real zero score or count.
             */
            private double score;
            private int shop_count;
            private int browse;
            private String tags;
            private String distance;
            /**
             * activity is a free string; nothing here splits or checks it, and a market without
             * one gives null.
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
