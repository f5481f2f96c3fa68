/*
 * Holds the shop category filter reply: a status code and a list of categories, each with an id, a
 * name and a children list of sub-categories one level down.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of the shop categories (with sub-categories) used by the market guide filter.
 */
public class MarketFilterShopCategoryJsonBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Same shape as the metro and business area filter beans but a separate type; ChildrenBean has
     * no children, so nesting stops at two levels.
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
