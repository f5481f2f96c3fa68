/*
 * Holds the home reply as a status code, a message and one DataBean grouping seven sections:
 * banners, themes, a single nearby market, discounts, recommendations, shopping areas and cards.
 * Each section is a nested class with private fields and getters only. No constructor or setter
 * exists, so values come from whatever fills the fields from outside, and an unfilled one keeps 0,
 * 0.0 or null. Getters hand back the stored reference, so a caller that edits a returned list
 * edits the bean's own list.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the home call. */
public class MainTabJsonBean {
    /**
     * Plain int, so an absent code reads as 0; this class gives no meaning to any value.
     */
    private int code;
    private String msg;
    /**
     * If the reply holds no data, getData() returns null and a chain such as
     * getData().getBanner_list() throws NullPointerException.
     */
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

    /**
     * Each getter may return null for a section that was not filled, and an empty list and a null
     * list are different cases for callers.
     */
    public static class DataBean {
        private List<BannerListBean> banner_list;
        private List<ThemeListBean> theme_list;
        /**
         * A single object rather than a list, so the home view gets at most one nearby market from
         * this reply.
         */
        private NearMarketBean near_market;
        private List<DiscountListBean> discount_list;
        private List<RecommendListBean> recommend_list;
        private List<ShoppingAreaListBean> shopping_area_list;
        private List<CardListBean> card_list;

        public List<BannerListBean> getBanner_list() {
            return banner_list;
        }

        public List<ThemeListBean> getTheme_list() {
            return theme_list;
        }

        public NearMarketBean getNear_market() {
            return near_market;
        }

        public List<DiscountListBean> getDiscount_list() {
            return discount_list;
        }

        public List<RecommendListBean> getRecommend_list() {
            return recommend_list;
        }

        public List<ShoppingAreaListBean> getShopping_area_list() {
            return shopping_area_list;
        }

        public List<CardListBean> getCard_list() {
            return card_list;
        }

        /**
         * A banner stores both a url and a target_type and target_id pair; this class does not
         * choose between them, and an absent number reads 0.
         */
        public static class BannerListBean {
            private int id;
            private String pic;
            private String name;
            private String url;
            private int target_type;
            private int target_id;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getTarget_type() {
                return target_type;
            }

            public int getTarget_id() {
                return target_id;
            }
        }

        public static class ThemeListBean {
            private int id;
            private String pic;
            private String name;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * distance and tags are ready-made strings, so no unit conversion or splitting happens
         * here.
         */
        public static class NearMarketBean {
            private int id;
            private String pic;
            private String name;
            private int shop_count;
            private String tags;
            private String distance;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getShop_count() {
                return shop_count;
            }

            public String getTags() {
                return tags;
            }

            public String getDistance() {
                return distance;
            }
        }

        public static class DiscountListBean {
            private int id;
            private String pic;
            private String name;
            private String url;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * score is a double here, while the search beans use float and the market details use a
         * String, so code copying values between them must convert.
         */
        public static class RecommendListBean {
            private int id;
            private String pic;
            private String name;
            private double score;
            private int shop_count;
            private String tags;
            private String distance;
            private String activity;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public double getScore() {
                return score;
            }

            public int getShop_count() {
                return shop_count;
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

        /**
         * Carries a count of markets per area, where the market entries carry a count of shops
         * instead.
         */
        public static class ShoppingAreaListBean {
            private int id;
            private String pic;
            private String name;
            private int market_counts;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getMarket_counts() {
                return market_counts;
            }
        }

        /**
         * see_count is an int, so it reads 0 when absent and cannot tell a missing count from a
         * real zero.
         */
        public static class CardListBean {
            private int id;
            private String pic;
            private String name;
            private int see_count;
            private String tags;
            private String url;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getSee_count() {
                return see_count;
            }

            public String getTags() {
                return tags;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
