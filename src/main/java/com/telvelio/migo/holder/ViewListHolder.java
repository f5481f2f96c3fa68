package com.telvelio.migo.holder;

import android.view.View;

import java.util.List;

/**
 * Row value: the pages of the market info pager.
 */
public class ViewListHolder {
    private List<View> views;

    /**
     * Holds the caller's list of views itself, not a copy.
     */
    public ViewListHolder(List<View> views) {
        this.views = views;
    }

    public List<View> getViews() {
        return views;
    }
}
