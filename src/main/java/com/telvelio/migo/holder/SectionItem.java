package com.telvelio.migo.holder;

/**
 * Row value: a section title with an optional "more" text (empty for none).
 */
public class SectionItem {
    private String title;
    /**
     * Neither field has a setter; a change needs a new item.
     */
    private String more;

    public SectionItem(String title, String more) {
        this.title = title;
        this.more = more;
    }

    public String getTitle() {
        return title;
    }

    public String getMore() {
        return more;
    }
}
