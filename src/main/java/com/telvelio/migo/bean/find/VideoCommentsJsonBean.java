/*
 * Holds a page of video comments and a total. Each comment's like mark and like count have
 * setters, so one comment can change after parsing without a new request.
 */
package com.telvelio.migo.bean.find;

import java.util.List;

/** Reply of the video comments call. */
public class VideoCommentsJsonBean {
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
         * A separate field from list; nothing here checks it against the list's size.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String user_name;
            private String avatar;
            private String remark;
            /**
             * A string as sent, not parsed into a date here.
             */
            private String create_time;
            private int is_like;
            private int like_counts;

            public int getId() {
                return id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRemark() {
                return remark;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getIs_like() {
                return is_like;
            }

            /**
             * Writable so a tap can flip the mark locally; it is an int, 0 when absent.
             */
            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public int getLike_counts() {
                return like_counts;
            }

            /**
             * Usually changed together with is_like so the count matches the mark.
             */
            public void setLike_counts(int like_counts) {
                this.like_counts = like_counts;
            }
        }
    }
}
