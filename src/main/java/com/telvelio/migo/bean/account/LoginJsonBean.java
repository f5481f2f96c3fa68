/*
 * Holds the login reply as read-only data: code and msg at the top, and the user record under
 * data. The fields keep the reply's snake_case key names. Fields the reply leaves out keep Java
 * defaults: 0 for ints and null for strings.
 */
package com.telvelio.migo.bean.account;

/** Reply of the login calls. */
public class LoginJsonBean {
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

    /**
     * The logged-in user; the three *_open_id fields are separate strings, one per login provider.
     */
    public static class DataBean {
        private int id;
        private String user_name;
        private String phone;
        /**
         * Held as a plain string; nothing here stores or refreshes it.
         */
        private String token;
        private String pic;
        private int login_type;
        private String qq_open_id;
        private String wb_open_id;
        private String wx_open_id;
        private int gender;
        /**
         * An int, not a boolean, so it keeps whatever code the server sends; 0 if absent.
         */
        private int is_first_login;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        public String getPic() {
            return pic;
        }

        public int getLogin_type() {
            return login_type;
        }

        public String getQq_open_id() {
            return qq_open_id;
        }

        public String getWb_open_id() {
            return wb_open_id;
        }

        public String getWx_open_id() {
            return wx_open_id;
        }

        public int getGender() {
            return gender;
        }

        public int getIs_first_login() {
            return is_first_login;
        }
    }
}
