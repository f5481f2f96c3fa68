/*
 * Shows a list of strings with the row at selectedPosition in theme_color and the rest in c33, and
 * reports taps to an OnPopItemClickListener. Unlike DoubleLinkPopAdapter, a tap does not move the
 * highlight; selectedPosition is fixed at construction and nothing here changes it.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SinglePopAdapter extends RecyclerView.Adapter<SinglePopAdapter.SinglePopHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();
    private int selectedPosition;
    private OnPopItemClickListener itemClickListener;

    public SinglePopAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SinglePopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SinglePopHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public SinglePopHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rv_single_pop, parent, false);
        return new SinglePopHolder(view);
    }

    /**
     * position is captured as final for the click listener, so a tap reports the index this row
     * had when it was bound.
     */
    public void bindItem(SinglePopHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // A selectedPosition outside 0..size-1 highlights no row.
        if (position == selectedPosition) {
            holder.textView.setTextColor(ResourceUtils.getColor(R.color.theme_color));
        } else {
            holder.textView.setTextColor(ResourceUtils.getColor(R.color.c33));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped position is reported; the highlight stays on the position given
                // to the constructor.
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
     * Appends to the current strings. Calling it twice with the same list shows each string twice,
     * and selectedPosition still counts from the first item.
     */
    public void addItems(List<String> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Static, unlike DoubleLinkPopAdapter's holder, so it keeps no reference to the adapter.
     */
    public static class SinglePopHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SinglePopHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public void setItemClickListener(OnPopItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnPopItemClickListener {
        void onItemClick(int position);
    }
}
