package com.telvelio.migo.holder;

/**
 * Row value: the comment-count label of the video page.
 */
public class LabelHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
