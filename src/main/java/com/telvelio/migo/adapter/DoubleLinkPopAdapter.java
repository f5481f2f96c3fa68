/*
 * Shows a list of strings with one highlighted row: the row at selectedPosition gets theme_color
 * text and every other row gets black. Tapping a row makes it the selected one, redraws all rows
 * so the old highlight clears, and then reports the position to the listener. setItems replaces
 * the strings, and setSelectedPosition moves the highlight from outside.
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

public class DoubleLinkPopAdapter extends RecyclerView.Adapter<DoubleLinkPopAdapter.DoubleLinkHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();
    private int selectedPosition;
    private OnDoubleLinkItemClickListener itemClickListener;

    /**
     * selectedPosition is not range-checked; a value that matches no row, such as -1, leaves every
     * row black.
     */
    public DoubleLinkPopAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public DoubleLinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DoubleLinkHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public DoubleLinkHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rv_double_link_pop, parent, false);
        return new DoubleLinkHolder(view);
    }

    public void bindItem(DoubleLinkHolder holder, final int position) {
        // The colour is set in both branches because a recycled holder keeps the colour of its
        // previous row.
        if (position == selectedPosition) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves before the listener is called, whether or not a listener is
                // set.
                selectedPosition = position;
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces rather than appends. selectedPosition is kept, so it may now point at a different
     * string or at no row.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class DoubleLinkHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public DoubleLinkHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public void setItemClickListener(OnDoubleLinkItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnDoubleLinkItemClickListener {
        void onItemClick(int position);
    }
}
