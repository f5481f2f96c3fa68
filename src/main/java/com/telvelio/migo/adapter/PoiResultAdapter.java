/*
 * Shows indoor POI search results as one TextView per row. setData swaps the list and redraws at
 * once. Each bind sets a new click handler that holds the bound PoiIndoorInfo and passes its name,
 * floor and coordinates to the listener. The listener's second parameter is named id, but it
 * receives the floor string.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an indoor POI search: the place's name and floor. A tap reports the name, the floor
 * (used as the floor id of the route node) and the position.
 */
public class PoiResultAdapter extends RecyclerView.Adapter<PoiResultAdapter.PoiHolder> {
    private final Context context;
    /**
     * Starts empty; setData may store null, which getItemCount treats as zero rows.
     */
    private List<PoiIndoorInfo> data = new ArrayList<>();
    private OnPoiItemClickListener onPoiItemClickListener;

    public PoiResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PoiIndoorInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnPoiItemClickListener(OnPoiItemClickListener listener) {
        this.onPoiItemClickListener = listener;
    }

    @Override
    public PoiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 12 dp in pixels, truncated; at density 2.0 this is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PoiHolder(row);
    }

    @Override
    public void onBindViewHolder(PoiHolder holder, int position) {
        // Captured as final for the handler; because the handler is replaced on every bind, a
        // recycled row reports the item it was last bound to.
        final PoiIndoorInfo info = data.get(position);
        // Two spaces separate name and floor; a null field shows as "null" through string
        // concatenation.
        holder.textView.setText(info.name + "  " + info.floor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing.
                if (onPoiItemClickListener != null) {
                    onPoiItemClickListener.onPoiItemClick(info.name, info.floor, info.latLng);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class PoiHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        PoiHolder(View itemView) {
            super(itemView);
            // The row view itself is the TextView made in onCreateViewHolder, so this cast holds
            // for every holder.
            textView = (TextView) itemView;
        }
    }

    public interface OnPoiItemClickListener {
        void onPoiItemClick(String name, String id, LatLng latLng);
    }
}
