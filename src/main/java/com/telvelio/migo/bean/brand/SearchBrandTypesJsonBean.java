/*
 * Holds the brand types as a list directly under data, unlike the other replies that wrap their
 * list in an object. Each type carries two lists of different kinds: id and name pairs in
 * subclass, and brand entries with a name and logo in children.
 */
package com.telvelio.migo.bean.brand;

import java.util.List;

/** Reply of the brand types call: categories, their sub-categories and hot brands. */
public class SearchBrandTypesJsonBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private List<SubclassBean> subclass;
        /**
         * Brand entries, a different type from subclass and with their own fields.
         */
        private List<ChildrenBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SubclassBean> getSubclass() {
            return subclass;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * An id and name pair with no other fields.
         */
        public static class SubclassBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class ChildrenBean {
            private int id;
            private String brand_name;
            /**
             * Logo as sent, a string; nothing here checks it.
             */
            private String logo;

            public int getId() {
                return id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
