/*
 * Holds a status code, a message and a data block with two lists. One holds sub-classes, each with
 * an id, a name and a picture. The other holds hot shops, each with an id, a picture, a name, an
 * average price and a recommend text. The two lists have unrelated element types and are returned
 * as held. Every value keeps its default until assigned from outside.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of the head of the shop finder: the sub-classes of a class and its hot shops.
 */
public class FindShopTopJsonBean {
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
         * Null when unset. An empty list and a missing one must both be handled before iterating.
         */
        private List<SubclassListBean> subclass_list;
        /**
         * Separate from subclass_list; nothing in the class relates hot shops to a sub-class.
         */
        private List<HotListBean> hot_list;

        public List<SubclassListBean> getSubclass_list() {
            return subclass_list;
        }

        public List<HotListBean> getHot_list() {
            return hot_list;
        }

        public static class SubclassListBean {
            private int id;
            private String name;
            /**
             * A picture string per sub-class, held as given with no check of its form.
             */
            private String pic;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }

        public static class HotListBean {
            private int id;
            private String pic;
            private String shop_name;
            /**
             * A whole number that reads 0 when unset.
             */
            private int avg_price;
            /**
             * Free text per hot shop; it reads null when unset.
             */
            private String recommend;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getShop_name() {
                return shop_name;
            }

            public int getAvg_price() {
                return avg_price;
            }

            public String getRecommend() {
                return recommend;
            }
        }
    }
}
