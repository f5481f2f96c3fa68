/*
 * Row base type; isGroup tells group rows apart, and SectionGroup answers true.
 */
package com.telvelio.migo.section;

/**
 * Item
 */
public abstract class ListItem {
    public abstract boolean isGroup();
}
