/*
 * Holds one page of a market list reply: a status code, a message and a DataBean with a first-page
 * flag and the market entries.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of a market list page (find market, search market).
 */
public class FindMarketJsonBean {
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
         * firstPage is a boolean that reads false when absent, so a reply lacking it looks like a
         * later page; code that clears its list only on the first page would then append instead.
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
            private String name;
            private String pic;
            private double score;
            /**
             * Named brand_counts here, where the search beans use shop_count, so code shared with
             * them must read a different getter.
             */
            private int brand_counts;
            private int browse;
            private String tags;
            private String distance;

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

            public int getBrand_counts() {
                return brand_counts;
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
        }
    }
}
