package com.telvelio.migo.holder;

/**
 * Row value of the home tab's find-market entry; the adapter's layout draws its own icon, so the
 * drawable is not kept.
 */
public class IndexHolder {

    /**
     * drawableRes is accepted and not stored.
     */
    public IndexHolder(int drawableRes) {
    }
}
