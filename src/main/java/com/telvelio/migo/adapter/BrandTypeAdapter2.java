/*
 * Supplies the two row kinds of a sectioned brand-type list to SectionAdapter. Group rows are
 * inflated from item_brand_type_parent and child rows from item_brand_type_child, and both are
 * wrapped in a BrandTypeHolder. The bind overrides cast the untyped group and child objects to
 * ParentBean and ChildBean and show the name. A group shows its selection by text colour, a child
 * by the visibility of its selected marker.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.brand.ChildBean;
import com.telvelio.migo.bean.brand.ParentBean;
import com.telvelio.migo.section.SectionAdapter;
import com.telvelio.migo.section.SectionViewHolder;
import com.telvelio.migo.util.ResourceUtils;

import java.util.List;

public class BrandTypeAdapter2 extends SectionAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is handed untyped to SectionAdapter; its group entries must be ParentBean and its
     * child entries ChildBean, or the casts in the bind methods throw ClassCastException.
     */
    public BrandTypeAdapter2(Context context, List list) {
        super(context, list);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View createGroupView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_brand_type_parent, parent, false);
    }

    @Override
    public View createChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_brand_type_child, parent, false);
    }

    @Override
    public SectionViewHolder newViewHolder(Context context, View itemView, int abPosition) {
        return newHolder(context, itemView, abPosition);
    }

    /**
     * Returns the concrete BrandTypeHolder so the bind methods can reach its text views; the same
     * holder class serves both group and child rows.
     */
    public BrandTypeHolder newHolder(Context context, View itemView, int abPosition) {
        return new BrandTypeHolder(context, itemView, abPosition);
    }

    @Override
    public void bindGroupView(SectionViewHolder viewHolder, int groupPosition, int abPosition, Object groupObject) {
        bindGroupItem((BrandTypeHolder) viewHolder, groupPosition, abPosition, (ParentBean) groupObject);
    }

    public void bindGroupItem(BrandTypeHolder holder, int groupPosition, int abPosition, ParentBean groupObject) {
        holder.parentText.setText(groupObject.getName());
        // A selected group gets theme_color and any other group gets c33; the colour is set in
        // both branches.
        if (groupObject.isSelect()) {
            holder.parentText.setTextColor(ResourceUtils.getColor(R.color.theme_color));
        } else {
            holder.parentText.setTextColor(ResourceUtils.getColor(R.color.c33));
        }
    }

    @Override
    public void bindChildView(SectionViewHolder viewHolder, int groupPosition, int childPosition, int abPosition, Object childObject) {
        bindChildItem((BrandTypeHolder) viewHolder, groupPosition, childPosition, abPosition, (ChildBean) childObject);
    }

    public void bindChildItem(BrandTypeHolder holder, int groupPosition, int childPosition, int abPosition, ChildBean childObject) {
        holder.childText.setText(childObject.getName());
        // GONE rather than INVISIBLE, so an unselected child's marker takes up no space in the
        // row.
        if (childObject.isSelected()) {
            holder.selectedText.setVisibility(View.VISIBLE);
        } else {
            holder.selectedText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canOpenSeveralGroups() {
        return false;
    }
}
