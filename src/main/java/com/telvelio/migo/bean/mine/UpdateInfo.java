/*
 * Holds a status code, a message and a data block with a release name, a version, a download url,
 * a lowest allowed version and a remark.
 */
package com.telvelio.migo.bean.mine;

/**
 * Reply of the app update check: the current release and the lowest version still allowed.
 */
public class UpdateInfo {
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
        private String name;
        /**
         * Held as a string, so comparing versions needs parsing. A plain string compare puts
         * "1.10" before "1.9".
         */
        private String version;
        private String url;
        /**
         * Also a string; it has to be parsed the same way as version before the two are compared.
         */
        private String min_version;
        private String remark;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMin_version() {
            return min_version;
        }

        public String getRemark() {
            return remark;
        }
    }
}
