/*
 * Lists markets returned by a market search, each row showing name, circular picture, star score,
 * shop count, browse count, type name and distance, and reports a tapped market's id through
 * SearchMarketClickListener. The adapter owns its list: setItems replaces it and addItems appends,
 * each followed by a redraw of every row.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.SearchMarketResultJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchMarketAdapter extends RecyclerView.Adapter<SearchMarketAdapter.SearchMarketViewHolder> {
    private Context context;
    private List<SearchMarketResultJsonBean.DataBean.ListBean> markets = new ArrayList<>();

    public SearchMarketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SearchMarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_common_market, parent, false);
        return new SearchMarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchMarketViewHolder holder, int position) {
        // Position n maps directly to markets.get(n); there are no header rows.
        final SearchMarketResultJsonBean.DataBean.ListBean market = markets.get(position);
        holder.name.setText(market.getName());
        ImageLoader.loadCircleImage(context, market.getPic(), holder.image);
        // Passed to setStar without a cast, unlike MarketMapAdapter, which casts its score to
        // float.
        holder.ratingBar.setStar(market.getScore());
        holder.brandCount.setText(String.valueOf(market.getShop_count()));
        holder.visitCount.setText(String.valueOf(market.getBrowse()));
        holder.tag.setText(market.getTypename());
        // Shows the distance value with a km suffix, e.g. 2 becomes "2km"; no rounding or
        // conversion is done here.
        holder.distance.setText(market.getDistance() + "km");
        // A new listener on each bind captures this market, so recycled rows report the market
        // they show.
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
     * Appends after current rows, so 10 shown plus 10 passed gives 20.
     */
    public void addItems(List<SearchMarketResultJsonBean.DataBean.ListBean> data) {
        markets.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list, then copies in the given entries.
     */
    public void setItems(List<SearchMarketResultJsonBean.DataBean.ListBean> datas) {
        this.markets.clear();
        this.markets.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Uses the same layout and view ids as MarketMapAdapter's holder, looked up once per holder.
     */
    static class SearchMarketViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RoundImageView image;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView tag;
        private TextView distance;

        public SearchMarketViewHolder(View itemView) {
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

    public void setItemClickListener(SearchMarketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Optional; while null, market taps are ignored.
     */
    private SearchMarketClickListener clickListener;

    public interface SearchMarketClickListener {
        void onMarketClick(int id);
    }
}
