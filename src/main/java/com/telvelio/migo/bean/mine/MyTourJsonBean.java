/*
 * Holds a status code, a message and one page of tour entries, with a first-page flag. Each entry
 * names one market, with its score, counts, address and distance, and nests a list of the shops
 * picked there. Each shop has only an id, a picture and a name. Getters are the only members, so
 * every value keeps its default until assigned from outside.
 */
package com.telvelio.migo.bean.mine;

import java.util.List;

/**
 * Reply of a page of the user's tours: one market each, with the shops chosen in it.
 */
public class MyTourJsonBean {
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
            /**
             * The entry's own id, kept apart from market_id. Nothing here ties the two values
             * together.
             */
            private int id;
            private int market_id;
            private String market_name;
            private String pic;
            /**
             * A double that reads 0.0 when unset, the same as a real zero score.
             */
            private double score;
            private int brand_counts;
            private int browse;
            private String address;
            /**
             * Kept as text, so it must be parsed before any numeric comparison.
             */
            private String distance;
            /**
             * Null when unset, and may be empty for a tour with no shops. The getter returns this
             * same list.
             */
            private List<ShoplistBean> shoplist;

            public int getId() {
                return id;
            }

            public int getMarket_id() {
                return market_id;
            }

            public String getMarket_name() {
                return market_name;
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

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public List<ShoplistBean> getShoplist() {
                return shoplist;
            }

            public static class ShoplistBean {
                /**
                 * The shop's id inside this tour entry; it is separate from the outer entry's id
                 * and market_id.
                 */
                private int id;
                private String pic;
                private String shop_name;

                public int getId() {
                    return id;
                }

                public String getPic() {
                    return pic;
                }

                public String getShop_name() {
                    return shop_name;
                }
            }
        }
    }
}
