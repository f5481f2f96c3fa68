/*
 * Holds a status code, a message and a data block with the user's picture, name, gender and
 * birthday, all read-only here.
 */
package com.telvelio.migo.bean.mine;

/**
 * Reply of the user's basic info (read and after an update).
 */
public class MyBasicInfoJsonBean {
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
        private String pic;
        private String user_name;
        /**
         * A bare int whose meaning is not defined in this class; it reads 0 when unset.
         */
        private int gender;
        /**
         * Kept as text, not a date type, so callers parse it themselves.
         */
        private String birthday;

        public String getPic() {
            return pic;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
