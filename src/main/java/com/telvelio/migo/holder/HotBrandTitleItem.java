package com.telvelio.migo.holder;

/**
 * Row value: the title of a market's hot brands; its row has no "more" link, so only the title is
 * kept.
 */
public class HotBrandTitleItem {
    private String title;

    /**
     * more is accepted and dropped; only the title is kept.
     */
    public HotBrandTitleItem(String title, String more) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
