/*
 * Wraps the video data bean for the header row; getVideo returns the very object given to the
 * constructor, unchecked.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.find.VideoDetailsJsonBean;

/**
 * Row value: the header of a video.
 */
public class VideoDetailsHolder {
    private VideoDetailsJsonBean.DataBean video;

    public VideoDetailsHolder(VideoDetailsJsonBean.DataBean video) {
        this.video = video;
    }

    public VideoDetailsJsonBean.DataBean getVideo() {
        return video;
    }
}
