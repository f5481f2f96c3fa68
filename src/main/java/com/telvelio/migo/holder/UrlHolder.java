package com.telvelio.migo.holder;

/**
 * Row value: the footer text of the home list.
 */
public class UrlHolder {
    private String url;

    /**
     * Stored as given; a null is kept and returned by getUrl().
     */
    public UrlHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
