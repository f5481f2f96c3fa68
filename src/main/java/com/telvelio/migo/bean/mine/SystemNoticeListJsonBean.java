/*
 * Holds a status code, a message and one page of notices, with a first-page flag. Each notice has
 * only a push time and a text, both as strings.
 */
package com.telvelio.migo.bean.mine;

import java.util.List;

/**
 * Reply of a page of system notices.
 */
public class SystemNoticeListJsonBean {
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
             * Kept as text, not a time type, so ordering notices needs parsing.
             */
            private String push_time;
            /**
             * The notice text, read through getDescrition.
             */
            private String descrition;

            public String getPush_time() {
                return push_time;
            }

            public String getDescrition() {
                return descrition;
            }
        }
    }
}
