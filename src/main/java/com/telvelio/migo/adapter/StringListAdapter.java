/*
 * Shows a plain list of strings, one per row, and reports the tapped row's index to an
 * OnStringItemClickListener. setItems replaces the list and clear empties it, and both redraw all
 * rows. The adapter keeps no selection state.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringHolder> {
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnStringItemClickListener itemClickListener;

    public StringListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StringHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StringHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public StringHolder createHolder(ViewGroup parent, int viewType) {
        // Reuses the double-link pop row layout, so it relies on that layout's tv_content view.
        View view = inflater.inflate(R.layout.item_rv_double_link_pop, parent, false);
        return new StringHolder(view);
    }

    /**
     * itemPosition is captured at bind time, and a tap does nothing when no listener is set.
     */
    public void bindItem(StringHolder holder, final int itemPosition) {
        holder.textView.setText(items.get(itemPosition));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given strings into its own list, so later changes to the caller's list are not
     * shown until setItems is called again.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class StringHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StringHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnStringItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Empties the list so getItemCount returns 0.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnStringItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
