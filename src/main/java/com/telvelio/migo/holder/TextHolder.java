package com.telvelio.migo.holder;

/**
 * Row value: a section title text.
 */
public class TextHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
