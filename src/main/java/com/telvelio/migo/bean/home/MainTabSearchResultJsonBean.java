/*
 * Holds one search reply that returns markets and shops together: a status code and a DataBean
 * with market_list and shop_list. MarketListBean and ShopListBean share id, pic, typename and
 * distance but differ otherwise. Each is a read-only holder whose fields nothing in the class
 * writes.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the search of markets and shops. */
public class MainTabSearchResultJsonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The two lists are independent; either may be null or empty while the other holds results, so
     * check each before use.
     */
    public static class DataBean {
        private List<MarketListBean> market_list;
        private List<ShopListBean> shop_list;

        public List<MarketListBean> getMarket_list() {
            return market_list;
        }

        public List<ShopListBean> getShop_list() {
            return shop_list;
        }

        public static class MarketListBean {
            private int id;
            private String name;
            private String pic;
            /**
             * score is a float here, unlike the double in RecommendMarketListJsonBean, and browse
             * is an int that reads 0 when absent.
             */
            private float score;
            private int shop_count;
            private int browse;
            private String typename;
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

            public float getScore() {
                return score;
            }

            public int getShop_count() {
                return shop_count;
            }

            public int getBrowse() {
                return browse;
            }

            public String getTypename() {
                return typename;
            }

            public String getDistance() {
                return distance;
            }
        }

        /**
         * Shop entries name their market only by market_name, with no market id, so linking a shop
         * back to a MarketListBean cannot rely on an id here.
         */
        public static class ShopListBean {
            private int id;
            private String shop_name;
            private String pic;
            /**
             * avg_price and floor are strings, so a shop with no price yields null rather than 0;
             * code that sorts by price must parse it first.
             */
            private String avg_price;
            private String typename;
            private String market_name;
            private String floor;
            private String distance;

            public int getId() {
                return id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getPic() {
                return pic;
            }

            public String getAvg_price() {
                return avg_price;
            }

            public String getTypename() {
                return typename;
            }

            public String getMarket_name() {
                return market_name;
            }

            public String getFloor() {
                return floor;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
