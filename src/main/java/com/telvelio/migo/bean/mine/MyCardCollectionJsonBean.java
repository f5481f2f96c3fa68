/*
 * Holds a status code, a message and one page of card entries, with a first-page flag. Each card
 * has a picture, a title, a tag, a view count and a url. Fields have getters only and keep their
 * defaults until assigned from outside.
 */
package com.telvelio.migo.bean.mine;

import java.util.List;

/**
 * Reply of a page of the user's collected cards.
 */
public class MyCardCollectionJsonBean {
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
         * Reads false when unset, the same as any later page.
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
             * Named card_id rather than id, so code shared with other entry types cannot read it
             * through a common getter name.
             */
            private int card_id;
            private String pic;
            private String title;
            private String tag;
            /**
             * Reads 0 when unset, the same as a card with no views.
             */
            private int view_number;
            /**
             * Held as a plain string; nothing here checks its form.
             */
            private String url;

            public int getCard_id() {
                return card_id;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getTag() {
                return tag;
            }

            public int getView_number() {
                return view_number;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
