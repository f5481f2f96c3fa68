package com.telvelio.migo.holder;

/**
 * Row value: a section title text.
 */
public class DescHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String desc;

    public DescHolder(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
