package com.telvelio.migo.holder;

/**
 * Row value: a long text and whether it is shown expanded (true) or folded.
 */
public class LabeledFlagHolder {
    private String content;
    /**
     * The only mutable field: a tap can flip it on the held row without rebuilding it.
     */
    private boolean expanded;

    public LabeledFlagHolder(String content, boolean expanded) {
        this.content = content;
        this.expanded = expanded;
    }

    public String getContent() {
        return content;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
