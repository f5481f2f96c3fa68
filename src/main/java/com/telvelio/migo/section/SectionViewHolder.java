/*
 * Base holder for both row kinds. The view type passed to the constructor decides which container
 * is looked up, through the id a subclass returns, and the other container stays null. TYPE_GROUP
 * and TYPE_CHILD are the view types SectionAdapter reports.
 */
package com.telvelio.migo.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView ViewHolder
 */
public abstract class SectionViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;
    public ViewGroup groupContainer;
    public ViewGroup childContainer;

    public SectionViewHolder(Context context, View rootView, int type) {
        super(rootView);
        switch (type) {
            case TYPE_GROUP:
                groupContainer = (ViewGroup) rootView.findViewById(getGroupContainerId());
                break;

            case TYPE_CHILD:
                childContainer = (ViewGroup) rootView.findViewById(getChildContainerId());
                break;
        }
    }

    public abstract int getChildContainerId();

    public abstract int getGroupContainerId();
}
