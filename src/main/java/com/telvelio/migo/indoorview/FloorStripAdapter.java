/*
 * Feeds a list view with one centred text row per floor string, painting the row at
 * selectedPosition white on red and every other row dark grey on transparent. setFloors replaces
 * the list, resets the choice to row 0 and refreshes the view. setSelectedPosition only records
 * the index, so the caller must trigger a redraw for the highlight to move.
 */
package com.telvelio.migo.indoorview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层列表适配器: one row per floor id; the selected floor is highlighted.
 */
public class FloorStripAdapter extends BaseAdapter {

    private static final int ROW_HEIGHT_DP = 40;
    private static final int SELECTED_COLOR = 0xFFE8383D;

    private final Context context;
    private List<String> floors = new ArrayList<>();
    /**
     * -1 means no row is highlighted until setFloors runs.
     */
    private int selectedPosition = -1;

    public FloorStripAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new building starts with its first floor selected, the floor the map opens on.
     */
    public void setFloors(List<String> floors) {
        // The list is kept by reference, not copied, and must not be null because getCount calls
        // size() on it.
        this.floors = floors;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // Converts 40 dp to pixels: at a density of 3.0 a row is 120 px tall.
            int height = (int) (ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setGravity(Gravity.CENTER);
        }
        view.setText(floors.get(position));
        boolean selected = position == selectedPosition;
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
