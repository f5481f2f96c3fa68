/*
 * Holds a status code, a message and a data block with a total row count and a list of comment
 * entries. Each entry has the commenter's picture and name, a creation time, a score, a remark,
 * upvote fields and a list of picture wrappers. Getters are the only members, so values keep their
 * defaults until assigned from outside.
 */
package com.telvelio.migo.bean.shop;

import java.util.List;

/**
 * Reply of a page of a shop's comments.
 */
public class ShopCommentsBean {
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
         * A count held apart from list, so list.size() and totalRow can differ. For example,
         * totalRow may be 35 while list holds 10.
         */
        private int totalRow;
        private List<ListBean> list;

        public int getTotalRow() {
            return totalRow;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String pic;
            private String user_name;
            private String create_time;
            /**
             * A float, so it can hold fractional scores such as 3.5.
             */
            private float total_score;
            private String remark;
            /**
             * An int rather than a boolean; its values are not defined here, and it reads 0 when
             * unset.
             */
            private int is_upvote;
            /**
             * A plain count that reads 0 when unset.
             */
            private int upvote;
            /**
             * Named img_list here but imglist in the user's own comment reply, so the two entry
             * types cannot share code by field name.
             */
            private List<ImgListBean> img_list;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public float getTotal_score() {
                return total_score;
            }

            public String getRemark() {
                return remark;
            }

            public int getIs_upvote() {
                return is_upvote;
            }

            public int getUpvote() {
                return upvote;
            }

            public List<ImgListBean> getImg_list() {
                return img_list;
            }

            public static class ImgListBean {
                /**
                 * One picture string per element; it reads null when unset.
                 */
                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
