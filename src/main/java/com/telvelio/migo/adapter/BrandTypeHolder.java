/*
 * Holds the text views for both group and child rows of the brand-type list, and reports which
 * container ids mark the group and child parts of an item.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.section.SectionViewHolder;

public class BrandTypeHolder extends SectionViewHolder {
    public TextView parentText;
    public TextView childText;
    public TextView selectedText;

    public BrandTypeHolder(Context context, View itemView, int abPosition) {
        super(context, itemView, abPosition);
        // findViewById returns null for an id that is missing from the inflated layout, so only
        // the fields that layout contains are usable.
        parentText = (TextView) itemView.findViewById(R.id.tv_parent);
        childText = (TextView) itemView.findViewById(R.id.tv_child);
        selectedText = (TextView) itemView.findViewById(R.id.tv_selected);
    }

    @Override
    public int getGroupContainerId() {
        return R.id.parent;
    }

    @Override
    public int getChildContainerId() {
        return R.id.child;
    }
}
