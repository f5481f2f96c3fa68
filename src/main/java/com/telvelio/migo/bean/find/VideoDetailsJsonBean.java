/*
 * Holds a video's details: logo, description, target name, address and distance, all strings,
 * read-only once parsed.
 */
package com.telvelio.migo.bean.find;

/** Reply of the video details call. */
public class VideoDetailsJsonBean {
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
        private String logo;
        /**
         * Spelled descrition, like its key; the getter keeps the same spelling.
         */
        private String descrition;
        private String video_target_name;
        private String address;
        /**
         * A display string as sent, not a number.
         */
        private String distance;

        public String getLogo() {
            return logo;
        }

        public String getDescrition() {
            return descrition;
        }

        public String getVideo_target_name() {
            return video_target_name;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }
    }
}
