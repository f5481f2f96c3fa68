/*
 * Holds a status code and two lists of id-name filter entries, one for features and one for
 * services. Each entry also has a boolean selected flag. That flag is the only field in the file
 * with a setter, so it is the only state that can change through these classes. It starts false on
 * every entry.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of the market features and services offered as filters. The selected flags are set by
 * the filter grids, not by the server.
 */
public class SpecialFilterJsonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Features and services use two nested classes with the same fields but distinct types, so
         * code typed for one list cannot take entries from the other.
         */
        private List<FeatureListBean> feature_list;
        private List<ServiceListBean> service_list;

        public List<FeatureListBean> getFeature_list() {
            return feature_list;
        }

        public List<ServiceListBean> getService_list() {
            return service_list;
        }

        public static class FeatureListBean {
            private int id;
            private String name;
            /**
             * Starts false; setSelected is its only writer.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Changes the flag on this entry in place. getFeature_list returns the held list, so
             * every holder of this bean sees the new value.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class ServiceListBean {
            private int id;
            private String name;
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Changes the flag in place, as for features; the change is visible through
             * getService_list.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
