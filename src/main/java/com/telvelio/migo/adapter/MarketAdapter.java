/*
 * Lists markets, filling each row from one result bean with name, circular picture, score, brand
 * count, browse count, tags and distance. The adapter owns its list. setMarkets replaces it,
 * addMarkets appends to it and clear empties it, and each one refreshes every row. Tapping a row
 * passes that market's id to the MarketClickListener when one is set.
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

/**
 * 商圈
 *
 * @ClassName: MarketAdapter
 */
public class MarketAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This list is package-visible, so code that changes it directly skips the refresh that the
     * adapter's own mutators perform.
     */
    List<FindMarketJsonBean.DataBean.ListBean> markets = new ArrayList<>();
    private MarketClickListener clickListener;

    public MarketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a LayoutInflater from the context on each call instead of keeping one, and inflates
     * the row without attaching it.
     */
    public MarketViewHolder createMarketViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_market, parent, false);
        return new MarketViewHolder(view);
    }

    /**
     * position must be below getItemCount(), since markets.get throws otherwise.
     */
    public void bindMarketViewHolder(MarketViewHolder holder, int position) {

        final FindMarketJsonBean.DataBean.ListBean market = markets.get(position);
        holder.nameView.setText(market.getName());
        ImageLoader.loadCircleImage(context, market.getPic(), holder.imageView);
        // The score is cast to float for the star bar.
        holder.ratingBar.setStar((float) market.getScore());
        // String.valueOf is needed because TextView.setText with an int would look up a string
        // resource id.
        holder.brandCountView.setText(String.valueOf(market.getBrand_counts()));
        holder.visitCountView.setText(String.valueOf(market.getBrowse()));
        holder.tagView.setText(market.getTags());
        // A distance of 0.8 is shown as "0.8km".
        holder.distanceView.setText(market.getDistance()+"km");

        // The market id is captured at bind time. The listener field is read only when the tap
        // happens, so setting it after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMarketClick(market.getId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return markets.size();
    }

    /**
     * Keeps the existing rows, so 10 rows plus 10 new ones give 20.
     */
    public void addMarkets(List<FindMarketJsonBean.DataBean.ListBean> newData) {
        markets.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so an empty newData leaves the list empty, just as clear does.
     */
    public void setMarkets(List<FindMarketJsonBean.DataBean.ListBean> newData) {
        markets.clear();
        markets.addAll(newData);
        notifyDataSetChanged();
    }
    public void clear() {
        markets.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(MarketClickListener listener) {
        this.clickListener = listener;
    }

    public interface MarketClickListener {
        void onMarketClick(int marketId);
    }

    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    static class MarketViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RoundImageView imageView;
        private CustomRatingBar ratingBar;
        private TextView brandCountView;
        private TextView visitCountView;
        private TextView tagView;
        private TextView distanceView;

        public MarketViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCountView = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCountView = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only returns MarketViewHolder.
        bindMarketViewHolder((MarketViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarketViewHolder(parent, viewType);
    }
}
