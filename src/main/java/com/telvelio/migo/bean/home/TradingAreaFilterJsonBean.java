/*
 * Holds a two-level filter reply: a status code and a list of business areas, each with an id, a
 * name and a children list of sub-areas.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the around filter: business areas and their sub-areas. */
public class TradingAreaFilterJsonBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Same shape as MetroFilterJsonBean.DataBean but a separate type, so one filter adapter cannot
     * take both without converting.
     */
    public static class DataBean {
        private int id;
        private String name;
        private List<ChildrenBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
