/*
 * Shows chosen brand names as text rows, each with a remove button. The adapter keeps its own copy
 * of the strings: setItems and replaceItems both clear it and copy the new list in, clear empties
 * it, and each one refreshes every row. The remove button and the row itself both send the same
 * view-and-position callback to the ItemRemoveListener. The adapter deletes nothing itself, so its
 * list changes only through setItems, replaceItems or clear.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvelio.migo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择品牌
 * @ClassName: SelectedBrandAdapter
 */
public class SelectedBrandAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The strings are copied from the caller; a row's index here is the position passed to the
     * listener.
     */
    private List<String> selectedItems = new ArrayList<>();
    private ItemRemoveListener listener;

    public SelectedBrandAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public SelectedBrandViewHolder createSelectedViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_brand_selected, parent, false);
        return new SelectedBrandViewHolder(view);
    }

    /**
     * position is captured when the row is bound. Every change to the list refreshes all rows, so
     * the captured positions are rebound along with it.
     */
    public void bindSelectedViewHolder(SelectedBrandViewHolder holder, final int position) {
        holder.textView.setText(selectedItems.get(position));
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        // A tap anywhere on the row makes the same callback as the remove button. Only the view
        // argument shows which of the two was tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return selectedItems.size();
    }

    /**
     * 替换列表
     */
    public void setItems(List<String> items) {
        // Clearing first means an empty items list leaves the adapter empty.
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 替换列表
     */
    public void replaceItems(List<String> items) {
        // Clears and copies in the same way as setItems, so both give the same result.
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ItemRemoveListener listener) {
        this.listener = listener;
    }

    public void clear() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    static class SelectedBrandViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageButton removeButton;

        public SelectedBrandViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
            removeButton = (ImageButton) itemView.findViewById(R.id.ib_remove);
        }
    }

    public interface ItemRemoveListener {
        /**
         * view is the button or the row that was tapped, and position is the row index.
         */
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only returns
        // SelectedBrandViewHolder.
        bindSelectedViewHolder((SelectedBrandViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedViewHolder(parent, viewType);
    }
}
