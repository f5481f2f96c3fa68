package com.telvelio.migo.holder;

/**
 * Row value: a title text (not the event CodeHolder).
 */
public class CodeHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String code;

    public CodeHolder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
