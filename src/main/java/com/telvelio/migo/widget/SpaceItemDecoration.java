package com.telvelio.migo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an even gap of a few dp around every item of a list or grid.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public SpaceItemDecoration(Context context) {
        // 2 dp per side, rounded, e.g. 6 px at density 3. The outer edges of the list get only
        // this half gap.
        half = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap on each side, so neighbours end up a full gap apart.
        outRect.set(half, half, half, half);
    }
}
