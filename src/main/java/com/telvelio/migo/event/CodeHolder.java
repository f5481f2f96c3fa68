/*
 * Holds one int code in a public mutable field.
 */
package com.telvelio.migo.event;

public class CodeHolder {
    public int value;

    public CodeHolder(int value) {
        this.value = value;
    }
}
