package com.telvelio.migo.holder;

import java.util.List;

/**
 * Row value: one comment of a shop; praised is 1 when the user has praised it, and pictures are
 * the picture URLs.
 */
public class ShopInfo {
    private String avatar;
    private String userName;
    private String time;
    private float score;
    private String content;
    private int praised;
    private int commentId;
    private int praiseCount;
    private List<String> pictures;

    public ShopInfo(String avatar, String userName, String time, float score, String content, int praised, int commentId, int praiseCount, List<String> pictures) {
        this.avatar = avatar;
        this.userName = userName;
        this.time = time;
        this.score = score;
        this.content = content;
        this.praised = praised;
        this.commentId = commentId;
        this.praiseCount = praiseCount;
        this.pictures = pictures;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
