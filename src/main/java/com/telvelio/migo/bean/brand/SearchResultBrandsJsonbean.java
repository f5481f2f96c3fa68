/*
 * Holds a paged list of brands, where each entry also carries a mutable selected mark. The public
 * constructor lets the screen build entries by hand as well as parse them.
 */
package com.telvelio.migo.bean.brand;

import java.util.List;

/** Reply of the brands-by-type call; selected is the screen's own mark. */
public class SearchResultBrandsJsonbean {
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
            /**
             * Not in the reply's keys here, so parsed entries start false; only the constructor or
             * setSelected set it.
             */
            private boolean selected;
            private String brand_name;
            private int id;
            private String logo;

            /**
             * Sets every field at once, so a hand-built entry needs no parsing.
             */
            public ListBean(boolean selected, String brand_name, int id, String logo) {
                this.selected = selected;
                this.brand_name = brand_name;
                this.id = id;
                this.logo = logo;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public int getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
