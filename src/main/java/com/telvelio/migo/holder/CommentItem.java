/*
 * Holds one market comment for a list row: author avatar and name, time text, score, text, praise
 * state and count, comment id and picture URLs. Only the praise state and praise count have
 * setters, so a praise toggle can update the row's value in place while the rest stays as built.
 */
package com.telvelio.migo.holder;

import java.util.List;

/**
 * Row value: one comment of a market; praiseState 1 means the user has praised it.
 */
public class CommentItem {
    private String avatar;
    private String username;
    private String time;
    private float score;
    private String comment;
    private int praiseState;
    private int id;
    private int praiseCount;
    /**
     * Picture URLs are kept as the passed list reference; a null or empty list is stored as is.
     */
    private List<String> pics;

    public CommentItem(String avatar, String username, String time, float score, String comment, int praiseState, int id, int praiseCount, List<String> pics) {
        this.avatar = avatar;
        this.username = username;
        this.time = time;
        this.score = score;
        this.comment = comment;
        this.praiseState = praiseState;
        this.id = id;
        this.praiseCount = praiseCount;
        this.pics = pics;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public float getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public int getPraiseState() {
        return praiseState;
    }

    public void setPraiseState(int praiseState) {
        this.praiseState = praiseState;
    }

    public int getId() {
        return id;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public List<String> getPics() {
        return pics;
    }
}
