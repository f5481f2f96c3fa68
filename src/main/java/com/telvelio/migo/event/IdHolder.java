/*
 * Holds one int id in a public mutable field.
 */
package com.telvelio.migo.event;

public class IdHolder {
    public int value;

    public IdHolder(int value) {
        this.value = value;
    }
}
