/*
 * Holds a paged list of brands found by name, shaped like the brands-by-type reply but with no
 * constructor, so entries come only from parsing.
 */
package com.telvelio.migo.bean.brand;

import java.util.List;

/** Reply of the brand name search; selected is the screen's own mark. */
public class SearchShopEtJsonBean {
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
        private boolean firstPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public static class ListBean {
            private int id;
            private String brand_name;
            private String logo;
            /**
             * Starts false on parsed entries; setSelected is its only writer.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getLogo() {
                return logo;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
