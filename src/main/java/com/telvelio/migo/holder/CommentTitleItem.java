package com.telvelio.migo.holder;

/**
 * Row value: the comment count label, e.g. "(12条)".
 */
public class CommentTitleItem {
    /**
     * Already formatted text, shown as given.
     */
    private String count;

    public CommentTitleItem(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
