package com.telvelio.migo.holder;

import android.view.View;

import java.util.List;

/**
 * Row value: the pages of the shop info pager.
 */
public class ViewsHolder {
    private List<View> views;

    /**
     * Same shape as ViewListHolder; the pages list is kept by reference.
     */
    public ViewsHolder(List<View> views) {
        this.views = views;
    }

    public List<View> getViews() {
        return views;
    }
}
