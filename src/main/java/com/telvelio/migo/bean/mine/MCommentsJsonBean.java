/*
 * Holds a status code, a message and one page of the user's comment entries, with a first-page
 * flag. Each entry has a score, a remark text, a count, a creation time and a list of picture
 * wrappers. Getters are the only members, so every value keeps its default until assigned from
 * outside.
 */
package com.telvelio.migo.bean.mine;

import java.util.List;

/**
 * Reply of a page of the user's own comments.
 */
public class MCommentsJsonBean {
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
            private int id;
            /**
             * A bare int whose values are not defined here; it reads 0 when unset.
             */
            private int type;
            private String comm_name;
            /**
             * A float, so the score can hold fractions such as 4.5.
             */
            private float total_score;
            private String remark;
            private int clike_counts;
            /**
             * Kept as text, not a date type, so callers must parse it before sorting or comparing.
             */
            private String create_time;
            /**
             * Null when unset. Each element wraps one picture string rather than being a bare
             * string.
             */
            private List<ImglistBean> imglist;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getComm_name() {
                return comm_name;
            }

            public float getTotal_score() {
                return total_score;
            }

            public String getRemark() {
                return remark;
            }

            public int getClike_counts() {
                return clike_counts;
            }

            public String getCreate_time() {
                return create_time;
            }

            public List<ImglistBean> getImglist() {
                return imglist;
            }

            public static class ImglistBean {
                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
