package com.telvelio.migo.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup for the filter bars. A MATCH_PARENT height means "the rest of the screen below
 * the anchor", so the popup never covers the bar it drops from.
 */
public class FilterPopupWindow extends PopupWindow {

    public FilterPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Only MATCH_PARENT is changed; fixed heights pass through unchanged.
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Example: visible bottom 1920, anchor top 300, anchor height 120 and yoff 0 give a
            // 1500 px popup.
            setHeight(frame.bottom - location[1] - anchor.getHeight() - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
