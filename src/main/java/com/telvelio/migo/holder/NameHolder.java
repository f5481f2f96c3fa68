package com.telvelio.migo.holder;

/**
 * Row value: one search word.
 */
public class NameHolder {
    /**
     * Returned exactly as given; null is not replaced.
     */
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
