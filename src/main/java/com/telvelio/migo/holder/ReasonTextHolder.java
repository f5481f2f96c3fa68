package com.telvelio.migo.holder;

/**
 * Row value: the recommend text of a shop, as the shop details adapter reads it.
 */
public class ReasonTextHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String title;

    public ReasonTextHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
