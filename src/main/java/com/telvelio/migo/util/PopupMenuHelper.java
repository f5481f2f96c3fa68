/*
 * Builds a full-width drop-down with a RecyclerView list over a dimmed blank area, shows it under
 * the anchor, and returns it. The rows come from SinglePopAdapter with the given items and
 * starting selection, and a row tap goes from the adapter's click listener to the static listener.
 * Because that listener is shared and read at tap time, the one set last receives the choice from
 * any open menu.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvelio.migo.adapter.SinglePopAdapter;

import java.util.List;

/**
 * Single-choice drop-down list under a filter bar. The chosen row is reported to the listener set
 * with setOnDropDownSelectListener and the popup closes; a tap below the list just closes it.
 */
public class PopupMenuHelper {
    /** One listener shared by all menus; each caller sets its own right after show(). */
    private static OnDropDownSelectListener selectListener;

    public static FilterPopupWindow show(Context context, View anchor, List<String> items, int selectedIndex) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        RecyclerView list = new RecyclerView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(context));
        contentView.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View blank = new View(context);
        blank.setBackgroundColor(0x66000000);
        // Zero height with weight 1 makes the blank area fill whatever height the list leaves, so
        // taps below the items land on it.
        contentView.addView(blank, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final FilterPopupWindow popupWindow = new FilterPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the background drawable set above, focus and outside touches let a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        SinglePopAdapter adapter = new SinglePopAdapter(context, selectedIndex);
        list.setAdapter(adapter);
        adapter.addItems(items);
        adapter.setItemClickListener(new SinglePopAdapter.OnPopItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is read when the row is tapped, so one set after show() still
                // receives the choice; with none set, the tap only closes the menu.
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
                popupWindow.dismiss();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Shown with no offsets, so the list starts right at the anchor's bottom edge.
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    public static void setOnDropDownSelectListener(OnDropDownSelectListener listener) {
        selectListener = listener;
    }

    public interface OnDropDownSelectListener {
        void onSelect(int position);
    }
}
