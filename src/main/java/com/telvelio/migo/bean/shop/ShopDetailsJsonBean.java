/*
 * Holds a status code, a message and one data block for a single shop. The block has scalar fields
 * for the shop's name, prices, market, floor, hours, phone, coordinates and texts. It also has
 * five lists: banners, activities, images, hot cards and other shops. Each list element is a
 * static nested class with its own getters. Nothing in the file sets a field, so numbers read 0,
 * text reads null and each list getter may return null until values are assigned from outside.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of one shop's details.
 */
public class ShopDetailsJsonBean {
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
        private String shop_name;
        private int shop_count;
        /**
         * Links the shop to a brand by id; it reads 0 when unset.
         */
        private int brand_id;
        /**
         * A whole number with no fractional part.
         */
        private int avg_price;
        /**
         * Sub-classes arrive as one string rather than a list.
         */
        private String subclass_str;
        /**
         * All tags come in one string, and nothing here splits them.
         */
        private String tags;
        /**
         * The market's id, kept beside market_name; nothing here keeps the two consistent.
         */
        private int market_id;
        private String market_name;
        private String floor;
        /**
         * Opening time as one free string, read through getOpere_time; nothing here parses it.
         */
        private String opere_time;
        /**
         * Held as text, so any leading zeros and separators are kept.
         */
        private String phone;
        /**
         * Reads 0.0 when unset, the same as a real zero coordinate.
         */
        private double latitude;
        private double longitude;
        private String recommend;
        private String story;
        /**
         * Null when unset. Each element wraps only a url string.
         */
        private List<BannerListBean> banner_list;
        /**
         * Null when unset. Each element holds a name, a time string and a state int.
         */
        private List<ActivityListBean> activity_list;
        /**
         * Null when unset. Each element holds a type, a picture, a name and a price.
         */
        private List<ImageListBean> image_list;
        /**
         * Null when unset. Each element holds a card with counts and a url.
         */
        private List<HotCardListBean> hot_card_list;
        /**
         * Null when unset. Its elements carry the same fields as a shop entry in
         * MarketSearchShopJsonBean, but as a separate type.
         */
        private List<YoulikeListBean> youlike_list;

        public String getShop_name() {
            return shop_name;
        }

        public int getShop_count() {
            return shop_count;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public int getAvg_price() {
            return avg_price;
        }

        public String getSubclass_str() {
            return subclass_str;
        }

        public String getTags() {
            return tags;
        }

        public int getMarket_id() {
            return market_id;
        }

        public String getMarket_name() {
            return market_name;
        }

        public String getFloor() {
            return floor;
        }

        public String getOpere_time() {
            return opere_time;
        }

        public String getPhone() {
            return phone;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getStory() {
            return story;
        }

        public List<BannerListBean> getBanner_list() {
            return banner_list;
        }

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public List<ImageListBean> getImage_list() {
            return image_list;
        }

        public List<HotCardListBean> getHot_card_list() {
            return hot_card_list;
        }

        public List<YoulikeListBean> getYoulike_list() {
            return youlike_list;
        }

        public static class BannerListBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class ActivityListBean {
            private String act_name;
            /**
             * Kept as one string, so start and end are not separate values.
             */
            private String act_time;
            /**
             * A bare int whose values are not defined here; it reads 0 when unset.
             */
            private int actstate;

            public String getAct_name() {
                return act_name;
            }

            public String getAct_time() {
                return act_time;
            }

            public int getActstate() {
                return actstate;
            }
        }

        public static class ImageListBean {
            /**
             * A bare int whose values are not defined here; it reads 0 when unset.
             */
            private int type;
            private String pic;
            private String name;
            /**
             * A whole number that reads 0 when unset, the same as a free item.
             */
            private int price;

            public int getType() {
                return type;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }
        }

        public static class HotCardListBean {
            private int id;
            private String pic;
            private String name;
            private String tag;
            /**
             * Reads 0 when unset, the same as a card with no views.
             */
            private int view_number;
            /**
             * A separate count from view_number; the two are not related by this class.
             */
            private int likecount;
            /**
             * Held as a plain string; nothing here checks its form.
             */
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

            public String getTag() {
                return tag;
            }

            public int getView_number() {
                return view_number;
            }

            public int getLikecount() {
                return likecount;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Has the same fields as MarketSearchShopJsonBean.DataBean.ListBean but is a distinct
         * type, so a list of one cannot be passed where the other is expected.
         */
        public static class YoulikeListBean {
            private int id;
            private String pic;
            private String shop_name;
            private String floor;
            /**
             * A whole number with no fractional part.
             */
            private int avg_price;
            private int shop_count;
            /**
             * Sub-classes come as one string, as in the other shop entries.
             */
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
