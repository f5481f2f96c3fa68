package com.telvelio.migo.holder;

/**
 * Row value: a long text and whether it is shown in full (true) or folded.
 */
public class CheckedTextHolder {
    private String text;
    /**
     * The only mutable field: a tap can flip it on the held row without rebuilding it.
     */
    private boolean checked;

    public CheckedTextHolder(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
