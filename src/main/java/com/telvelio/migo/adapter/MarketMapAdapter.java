/*
 * Lists markets, each row showing name, circular picture, star score, shop count, browse count,
 * type name and distance, and reports a tapped market's id through MarketClickListener. The
 * adapter owns its list: setItems replaces it, addItems appends, clear empties it, and each
 * redraws every row.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.MarketMapListJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketMapAdapter extends RecyclerView.Adapter<MarketMapAdapter.MarketMapViewHolder> {
    private Context context;
    /**
     * Rows in display order; position n in the RecyclerView is markets.get(n).
     */
    private List<MarketMapListJsonBean.DataBean.ListBean> markets = new ArrayList<>();

    public MarketMapAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MarketMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_common_market, parent, false);
        return new MarketMapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MarketMapViewHolder holder, int position) {
        // Captured by the click listener below, so a recycled holder always reports the market it
        // currently shows.
        final MarketMapListJsonBean.DataBean.ListBean market = markets.get(position);
        holder.name.setText(market.getName());
        ImageLoader.loadCircleImage(context, market.getPic(), holder.image);
        // The score is cast to float to match what setStar takes.
        holder.ratingBar.setStar((float) market.getScore());
        holder.brandCount.setText(String.valueOf(market.getShop_count()));
        holder.visitCount.setText(String.valueOf(market.getBrowse()));
        holder.tag.setText(market.getTypename());
        // Shows the distance value with a km suffix, e.g. 1.5 becomes "1.5km"; no rounding or unit
        // conversion is done here.
        holder.distance.setText(market.getDistance() + "km");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; with no listener set, taps do nothing.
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
     * Appends after current rows, so 10 shown plus 10 passed gives 20.
     */
    public void addItems(List<MarketMapListJsonBean.DataBean.ListBean> data) {
        markets.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies entries into the adapter's own list; the caller's list is not kept.
     */
    public void setItems(List<MarketMapListJsonBean.DataBean.ListBean> datas) {
        this.markets.clear();
        this.markets.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the list, so getItemCount returns 0 and no rows are shown.
     */
    public void clear() {
        this.markets.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * contents.
     */
    static class MarketMapViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RoundImageView image;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView tag;
        private TextView distance;

        public MarketMapViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            image = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCount = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCount = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    public void setItemClickListener(MarketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private MarketClickListener clickListener;

    public interface MarketClickListener {
        void onMarketClick(int id);
    }
}
