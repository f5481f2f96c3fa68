package com.telvelio.migo.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that measures to the height of all its rows, for grids placed inside scrolling views.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        // Lets a wrap_content RecyclerView take the height of its laid-out rows instead of filling
        // the parent.
        setAutoMeasureEnabled(true);
    }
}
