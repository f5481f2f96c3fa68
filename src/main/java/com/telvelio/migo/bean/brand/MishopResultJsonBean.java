/*
 * Holds a paged list of markets; each market carries its stats, its trip mark and the ids of its
 * matching shops.
 */
package com.telvelio.migo.bean.brand;

import java.util.List;

/** Reply of the markets-by-selected-brands call. */
public class MishopResultJsonBean {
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
        /**
         * Page flag from the reply; false when the key is missing.
         */
        private boolean firstPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public static class ListBean {
            private int id;
            private String market_name;
            private String pic;
            private double score;
            /**
             * A count sent by the reply; nothing here ties it to the size of shop_list.
             */
            private int shop_counts;
            private int browse;
            private String address;
            /**
             * A display string as sent, not a number, so it cannot be compared or sorted as a
             * distance here.
             */
            private String distance;
            private int is_add_trip;
            private List<ShopListBean> shop_list;

            public int getId() {
                return id;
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

            public int getShop_counts() {
                return shop_counts;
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

            public int getIs_add_trip() {
                return is_add_trip;
            }

            /**
             * The only setter in this reply, so is_add_trip is the one market field that can
             * change after parsing.
             */
            public void setIs_add_trip(int is_add_trip) {
                this.is_add_trip = is_add_trip;
            }

            public List<ShopListBean> getShop_list() {
                return shop_list;
            }

            /**
             * Each shop entry has only its id.
             */
            public static class ShopListBean {
                private int id;

                public int getId() {
                    return id;
                }
            }
        }
    }
}
