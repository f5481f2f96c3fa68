/*
 * Shows market events as rows with a circular picture and an address, and passes a tapped row's
 * id, activity name and link to ItemClickListener. The adapter owns its list: setItems replaces it
 * and addItems appends to it, and each redraws every row.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.MarketEventListJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketEventAdapter extends RecyclerView.Adapter<MarketEventAdapter.EventViewHolder> {
    private Context context;
    /**
     * Backing rows read by getItemCount and onBindViewHolder; change it only through setItems or
     * addItems so a redraw follows.
     */
    private List<MarketEventListJsonBean.DataBean.ListBean> items = new ArrayList<>();

    public MarketEventAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_market_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // A new listener is attached on every bind and captures this row's item, so a recycled
        // holder reports the item it now shows.
        final MarketEventListJsonBean.DataBean.ListBean item = items.get(position);
        ImageLoader.loadCircleImage(context, item.getPic(), holder.image);
        holder.address.setText(item.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item.getId(), item.getAct_name(), item.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends after existing rows, so 10 shown plus 10 passed gives 20; all rows are redrawn, not
     * just the new range.
     */
    public void addItems(List<MarketEventListJsonBean.DataBean.ListBean> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not reach the rows.
     */
    public void setItems(List<MarketEventListJsonBean.DataBean.ListBean> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView address;

        public EventViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(R.id.riv_pic);
            address = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int id, String name, String linkUrl);
    }

    private ItemClickListener itemClickListener;
}
