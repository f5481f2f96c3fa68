/*
 * Holds a status code, a message and one found place, given as an address plus latitude and
 * longitude, all behind getters only.
 */
package com.telvelio.migo.bean.market;

/**
 * Reply of a place search on the market map.
 */
public class MarketMapSearchJsonBean {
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
        private String address;
        /**
         * Both coordinates read 0.0 when unset, which cannot be told apart from a real point at
         * zero.
         */
        private double latitude;
        private double longitude;

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
