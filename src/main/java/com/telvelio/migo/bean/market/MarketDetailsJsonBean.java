/*
 * Holds one market's detail reply: a status code, a message and a DataBean mixing scalar facts
 * about the market with five lists for banners, activities, hot cards, brands and recommended
 * shops. Scalars and lists are independent, so a page can show the facts while any list is null or
 * empty. Nothing inside writes a field, and each getter returns the stored value or reference
 * unchanged.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of one market's details.
 */
public class MarketDetailsJsonBean {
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
        private String market_name;
        private String distance;
        /**
         * score is a String here, while the list beans use double or float, so code comparing or
         * formatting it must parse it first and handle null.
         */
        private String score;
        /**
         * brand_counts and browse are ints that read 0 when absent, so a market with no brand
         * count shows as 0 brands.
         */
        private int brand_counts;
        private int browse;
        private String market_type;
        private String tags;
        private String address;
        /**
         * latitude and longitude are doubles that read 0.0 when absent, so a missing position
         * looks like the point 0, 0 rather than failing; check them before using them as a
         * location.
         */
        private double latitude;
        private double longitude;
        private String opere_time;
        private String parking_price;
        /**
         * service_list is one String, not a List, so any splitting into items happens outside this
         * class.
         */
        private String service_list;
        private String recommend;
        private List<BannerListBean> banner_list;
        private List<ActListBean> act_list;
        private List<HotCardListBean> hot_card_list;
        private List<BrandListBean> brand_list;
        private List<RecommendShopListBean> recommend_shop_list;

        public String getMarket_name() {
            return market_name;
        }

        public String getDistance() {
            return distance;
        }

        public String getScore() {
            return score;
        }

        public int getBrand_counts() {
            return brand_counts;
        }

        public int getBrowse() {
            return browse;
        }

        public String getMarket_type() {
            return market_type;
        }

        public String getTags() {
            return tags;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getOpere_time() {
            return opere_time;
        }

        public String getParking_price() {
            return parking_price;
        }

        public String getService_list() {
            return service_list;
        }

        public String getRecommend() {
            return recommend;
        }

        public List<BannerListBean> getBanner_list() {
            return banner_list;
        }

        public List<ActListBean> getAct_list() {
            return act_list;
        }

        public List<HotCardListBean> getHot_card_list() {
            return hot_card_list;
        }

        public List<BrandListBean> getBrand_list() {
            return brand_list;
        }

        public List<RecommendShopListBean> getRecommend_shop_list() {
            return recommend_shop_list;
        }

        /**
         * Banners here carry only a url, with no id or picture field, unlike the home
         * BannerListBean.
         */
        public static class BannerListBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class ActListBean {
            private int id;
            private String pic;
            private String url;
            private String act_name;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getAct_name() {
                return act_name;
            }
        }

        /**
         * view_number and likecount are ints that read 0 when absent, and tag is a single String
         * rather than a list.
         */
        public static class HotCardListBean {
            private int id;
            private String pic;
            private String url;
            private String name;
            private String tag;
            private int view_number;
            private int likecount;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }

            public String getTag() {
                return tag;
            }

            public int getView_number() {
                return view_number;
            }

            public int getLikecount() {
                return likecount;
            }
        }

        /**
         * Brands have no id field, so entries can be told apart only by brand_name, logo and
         * floor.
         */
        public static class BrandListBean {
            private String logo;
            private String brand_name;
            private String floor;

            public String getLogo() {
                return logo;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getFloor() {
                return floor;
            }
        }

        /**
         * Same fields and types as MarketGuideShopsJsonBean.DataBean.ListBean, with avg_price as
         * an int, but a separate class, so a shop row adapter needs a conversion to take both.
         */
        public static class RecommendShopListBean {
            private int id;
            private String pic;
            private String shop_name;
            private String floor;
            private int avg_price;
            private int shop_count;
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
