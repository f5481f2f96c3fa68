/*
 * Holds the market events reply: a status code, a message and a DataBean wrapping one list of
 * events, each with an id, picture, address, name and url.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the market events call. */
public class MarketEventListJsonBean {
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

        public List<ListBean> getList() {
            return list;
        }

        /**
         * All fields but id are strings; an entry whose url was not filled returns null from
         * getUrl(), so opening it needs a null check.
         */
        public static class ListBean {
            private int id;
            private String pic;
            private String address;
            private String act_name;
            private String url;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getAddress() {
                return address;
            }

            public String getAct_name() {
                return act_name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
