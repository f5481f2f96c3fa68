package com.telvelio.migo.holder;

/**
 * Row value: a home section title with its icon and an optional "more" text (empty for none).
 */
public class TitleItem {
    private int iconRes;
    private String title;
    private String moreText;

    /**
     * Values are stored as given; a null moreText is not turned into an empty one here.
     */
    public TitleItem(int iconRes, String title, String moreText) {
        this.iconRes = iconRes;
        this.title = title;
        this.moreText = moreText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreText() {
        return moreText;
    }
}
