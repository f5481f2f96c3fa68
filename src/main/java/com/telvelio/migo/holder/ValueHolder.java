package com.telvelio.migo.holder;

/**
 * One row of a mixed list: the row's payload and its view type (not the event ValueHolder). The
 * adapters read the type as getType() or getPosition().
 */
public class ValueHolder {
    private Object value;
    private int type;

    public ValueHolder(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the view type, the same as getType(); it is not a row index.
     */
    public int getPosition() {
        return type;
    }
}
