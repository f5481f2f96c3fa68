/*
 * Holds a card's like and collection counts plus two lists: the shops named by the card and the
 * markets named by it. The counts and each entry's is_collection have setters, so they can be
 * changed after parsing while everything else stays as sent. Shop and market entries have
 * different fields: shops have price, type, market and floor, and markets have score, shop count
 * and views.
 */
package com.telvelio.migo.bean.find;

import java.util.List;

/** Reply of the card details call, with the shops and markets the card names. */
public class CardDetailsJsonBean {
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
         * Writable through setLike_count, so a local change can be shown without parsing a new
         * reply.
         */
        private int like_count;
        private int collection_count;
        /**
         * Null when the reply has no go_shop key; callers check before reading.
         */
        private List<GoShopBean> go_shop;
        private List<GoMarketBean> go_market;

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getCollection_count() {
            return collection_count;
        }

        public void setCollection_count(int collection_count) {
            this.collection_count = collection_count;
        }

        public List<GoShopBean> getGo_shop() {
            return go_shop;
        }

        public List<GoMarketBean> getGo_market() {
            return go_market;
        }

        public static class GoShopBean {
            private int id;
            private String pic;
            private String name;
            /**
             * avg_price, floor and distance are strings as sent, shown without conversion.
             */
            private String avg_price;
            private String typename;
            private String market_name;
            private String floor;
            private String distance;
            /**
             * An int mark, 0 when absent; setIs_collection is its only writer after parsing.
             */
            private int is_collection;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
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

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }
        }

        public static class GoMarketBean {
            private int id;
            private String name;
            private String pic;
            /**
             * A double here, while the other counts in this entry are ints.
             */
            private double score;
            /**
             * Spelled shop_count to match this reply's key; the market reply in the brand package
             * uses shop_counts.
             */
            private int shop_count;
            private int browse;
            private String typename;
            private String distance;
            /**
             * Separate from the shop entries' mark, so each list keeps its own collection state.
             */
            private int is_collection;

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

            public String getTypename() {
                return typename;
            }

            public String getDistance() {
                return distance;
            }

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }
        }
    }
}
