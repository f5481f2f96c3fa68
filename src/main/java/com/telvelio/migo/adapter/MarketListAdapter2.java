/*
 * Lists markets in a RecyclerView, one row per ListBean, showing name, picture, star score, brand
 * and visit counts, tags and distance. The list can be appended to, replaced or cleared, each
 * followed by a full refresh. A row tap reports the market id to an optional listener.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.FindMarketJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketListAdapter2 extends RecyclerView.Adapter<MarketListAdapter2.MarketViewHolder> {

    private Context context;
    /**
     * Package-private, so classes in this package can reach it directly; the methods below change
     * it and then call notifyDataSetChanged.
     */
    List<FindMarketJsonBean.DataBean.ListBean> items = new ArrayList<>();

    public MarketListAdapter2(Context context) {
        this.context = context;
    }

    public MarketViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_common_market, parent, false);
        return new MarketViewHolder(itemView);
    }

    public void bindItem(final MarketViewHolder holder, final int position) {
        final FindMarketJsonBean.DataBean.ListBean item = items.get(position);
        holder.nameText.setText(item.getName());
        ImageLoader.loadCircleImage(context, item.getPic(), holder.coverImage);
        // The score is converted to float before it is passed to setStar.
        holder.ratingBar.setStar((float) item.getScore());
        // Counts go through String.valueOf because TextView.setText with an int would treat it as
        // a string resource id.
        holder.brandCountText.setText(String.valueOf(item.getBrand_counts()));
        holder.visitCountText.setText(String.valueOf(item.getBrowse()));
        holder.tagsText.setText(item.getTags());
        // Distance is shown as the value followed by km.
        holder.distanceText.setText(item.getDistance() + "km");

        // Captures this bind's item, so a recycled row reports the market it now shows; with no
        // listener set the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item.getId());
                }
            }
        });
    }

    @Override
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MarketViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends entries to the end of the list; replaceItems swaps the whole list and clearItems
     * empties it.
     */
    public void addItems(List<FindMarketJsonBean.DataBean.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceItems(List<FindMarketJsonBean.DataBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the row's seven views once, when the holder is created.
     */
    static class MarketViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private RoundImageView coverImage;
        private CustomRatingBar ratingBar;
        private TextView brandCountText;
        private TextView visitCountText;
        private TextView tagsText;
        private TextView distanceText;

        public MarketViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            coverImage = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCountText = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCountText = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tagsText = (TextView) itemView.findViewById(R.id.tv_tag);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    private OnMarketClickListener clickListener;

    public void setOnItemClickListener(OnMarketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the id of the tapped market.
     */
    public interface OnMarketClickListener {
        void onItemClick(int marketId);
    }

}
