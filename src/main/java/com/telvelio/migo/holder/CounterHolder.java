package com.telvelio.migo.holder;

/**
 * Row value: the height in dp of a blank row.
 */
public class CounterHolder {
    /**
     * A dp value held as a plain int; no conversion happens here.
     */
    private int count;

    public CounterHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
