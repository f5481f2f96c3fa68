/*
 * Turns a TagAdapter's items into child views of a FlowLayout and reports taps with the item's
 * position. setAdapter stores the adapter and rebuilds at once. Views are only created in
 * notifyDataChanged, so it must run again after the adapter's list changes. The click listener is
 * read at tap time, so it can be set before or after the adapter.
 */
package com.telvelio.migo.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose children are the tags of a TagAdapter; a tap on a tag is reported with its
 * position.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        notifyDataChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** Rebuilds every tag view from the adapter's current list. */
    @SuppressWarnings("unchecked")
    public void notifyDataChanged() {
        // Old tags are removed first, so a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The position is fixed when the view is built and goes stale if the list changes
            // without another rebuild.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // Replaces any click listener the adapter set on the view; the listener's boolean
            // result is ignored.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
