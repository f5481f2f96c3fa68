/*
 * Shows a full-screen drop-down with two linked lists, a left list whose selected row the adapter
 * highlights and a right list, together with a two-tab bar. Views, adapters and listeners live in
 * static fields, so the whole process shares one popup state. show creates the views and adapters
 * and the update methods refresh them afterwards, which means show must run before either update
 * method. Item clicks report the row index with the currently selected tab index. Tab switches
 * only notify, and the caller reloads data through the update methods.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.DoubleLinkPopAdapter;
import com.telvelio.migo.adapter.StringListAdapter;

import java.util.List;

/**
 * 双向选择弹窗
 */

public class DoubleFilterPopup {
    /**
     * Listeners are static and stay registered across popups until replaced. While a listener is
     * null, its clicks are not reported.
     */
    private static OnLeftItemSelectedListener leftListener;
    private static OnRightItemSelectedListener rightListener;
    private static OnFirstTabListener firstTabListener;
    private static OnSecondTabListener secondTabListener;
    private static TabLayout tabLayout;
    private static DoubleLinkPopAdapter leftAdapter;
    private static StringListAdapter rightAdapter;
    /**
     * The same list object the caller passed to show, not a copy; updateRightList edits it in
     * place.
     */
    private static List<String> rightItems;

    public static FilterPopupWindow show(Context context, View view,
                                         List<String> leftItems, List<String> rightItems, int selectedPosition, boolean isShowMetro) {

        DoubleFilterPopup.rightItems = rightItems;

        View contentView = View.inflate(context, R.layout.pop_filter_double_link, null);

        RecyclerView recyclerLeft = (RecyclerView) contentView.findViewById(R.id.rv_left);
        final RecyclerView recyclerRight = (RecyclerView) contentView.findViewById(R.id.rv_right);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tbl_filt_area_fragment_around);
        TextView tvBlank = (TextView) contentView.findViewById(R.id.tv_blank);

        LinearLayout ll_tradingArea_metro = (LinearLayout) contentView.findViewById(R.id.ll_tradingArea_metro);

        // GONE also frees the row's space in the layout.
        if (!isShowMetro)  ll_tradingArea_metro.setVisibility(View.GONE);

       final FilterPopupWindow popupWindow = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent background, together with setOutsideTouchable, lets a tap outside the
        // content dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);

        // Tapping the blank view dismisses the popup.
        tvBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 are handled. Reselecting the current tab does nothing,
                // because onTabReselected is empty.
                switch (tab.getPosition()) {
                    case 0:
                        notifyFirstTab();
                        break;
                    case 1:
                        notifySecondTab();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        recyclerLeft.setLayoutManager(new LinearLayoutManager(context));
        // The left adapter gets the initially highlighted row from selectedPosition.
        leftAdapter = new DoubleLinkPopAdapter(context, selectedPosition);
        recyclerLeft.setAdapter(leftAdapter);

        recyclerRight.setLayoutManager(new LinearLayoutManager(context));
        rightAdapter = new StringListAdapter(context);
        recyclerRight.setAdapter(rightAdapter);

        leftAdapter.setItems(leftItems);
        rightAdapter.setItems(rightItems);

        // A left click only reports and keeps the popup open; the caller may then call
        // updateRightList.
        leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (leftListener != null) {
                    // The tab index is read at click time, not when show ran.
                    leftListener.onSelected(position, tabLayout.getSelectedTabPosition());
                }
            }
        });

        rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (rightListener != null) {
                    rightListener.onSelected(position, tabLayout.getSelectedTabPosition());
                }
                // Dismisses after reporting, so the listener runs while the popup is still
                // showing.
                popupWindow.dismiss();
            }
        });


        return popupWindow;
    }

    private static void notifySecondTab() {
        if (secondTabListener != null) {
            secondTabListener.onSelected();
        }
    }

    private static void notifyFirstTab() {
        if (firstTabListener != null) {
            firstTabListener.onSelected();
        }
    }


    /**
     * Clears the list given to show and copies items into it, so the caller's original list
     * changes too. If items is that same list, clear empties it before addAll and the right list
     * ends up empty.
     */
    public static void updateRightList(List<String> items) {
        rightItems.clear();
        rightItems.addAll(items);
        rightAdapter.setItems(rightItems);
    }

    /**
     * Replaces both lists and moves the left highlight. Unlike updateRightList, it gives the new
     * right list straight to the adapter and leaves rightItems pointing at the old one.
     */
    public static void updateLists(List<String> leftItems, List<String> rightItems, int selectedPosition) {
        leftAdapter.setItems(leftItems);
        rightAdapter.setItems(rightItems);
        leftAdapter.setSelectedPosition(selectedPosition);
    }

    public static void setLeftListener(OnLeftItemSelectedListener leftListener) {
        DoubleFilterPopup.leftListener = leftListener;
    }

    public static void setRightListener(OnRightItemSelectedListener rightListener) {
        DoubleFilterPopup.rightListener = rightListener;
    }

    public static void setFirstTabListener(OnFirstTabListener firstTabListener) {
        DoubleFilterPopup.firstTabListener = firstTabListener;
    }

    public static void setSecondTabListener(OnSecondTabListener secondTabListener) {
        DoubleFilterPopup.secondTabListener = secondTabListener;
    }

    /**
     * 左边item选中监听
     * 点击后即选中
     */
    public interface OnLeftItemSelectedListener {
        void onSelected(int position, int tabIndex);
    }

    /**
     * 右边item选中监听
     * 点击后即选中
     */
    public interface OnRightItemSelectedListener {
        void onSelected(int position, int tabIndex);
    }

    public interface OnFirstTabListener {
        void onSelected();
    }

    public interface OnSecondTabListener {
        void onSelected();
    }
}
