/*
 * Holds a reply made of a status code, a message and a data block whose list has one entry per
 * market. Each entry carries the market's coordinates, rating, counts and a distance. Every field
 * is private and has only a getter, so nothing in these classes writes them. Until they are
 * assigned from outside, numbers read 0 and references read null.
 */
package com.telvelio.migo.bean.market;

import java.util.List;

/**
 * Reply of the markets around a map point.
 */
public class MarketMapListJsonBean {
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
         * Null while unset. getList returns this same list object, so a caller that changes it
         * changes the bean too.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String pic;
            private double score;
            private int shop_count;
            private int browse;
            private String typename;
            /**
             * Kept as text, unlike latitude and longitude, so it must be parsed before any
             * arithmetic.
             */
            private String distance;
            /**
             * Reads 0.0 when unset, which looks the same as a real zero coordinate.
             */
            private double latitude;
            private double longitude;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public double getScore() {
                return score;
            }

            public int getShop_count() {
                return shop_count;
            }

            public int getBrowse() {
                return browse;
            }

            public String getTypename() {
                return typename;
            }

            public String getDistance() {
                return distance;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
