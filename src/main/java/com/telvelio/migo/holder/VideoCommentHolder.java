/*
 * Wraps one comment bean as a row value; the constructor keeps the reference unchecked and
 * getComment hands back that same object.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.find.VideoCommentsJsonBean;

/**
 * Row value: one comment of a video.
 */
public class VideoCommentHolder {
    private VideoCommentsJsonBean.DataBean.ListBean comment;

    public VideoCommentHolder(VideoCommentsJsonBean.DataBean.ListBean comment) {
        this.comment = comment;
    }

    public VideoCommentsJsonBean.DataBean.ListBean getComment() {
        return comment;
    }
}
