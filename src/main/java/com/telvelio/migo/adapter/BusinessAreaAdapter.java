/*
 * Shows one business area as a RecyclerView list, where position 0 is a header with the area
 * picture and description and each later position is one market from the area's market list.
 * setData swaps in the whole DataBean and refreshes, and until it is called the list is empty
 * because getItemCount reports 0 for null data. getItemViewType picks the row kind from the
 * position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Tapping a market row passes that market's id to the listener set through
 * setOnMarketClickListener.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.BusinessAreaMarketsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

public class BusinessAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; only these two are inflated by
     * onCreateViewHolder.
     */
    public static final int TYPE_AREA_DESC = 1;
    public static final int TYPE_MARKET = 2;

    private Context context;
    private LayoutInflater inflater;
    private BusinessAreaMarketsJsonBean.DataBean data;
    private OnMarketClickListener listener;

    public BusinessAreaAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_AREA_DESC:
                View descView = inflater.inflate(R.layout.item_business_area_desc, parent, false);
                holder = new AreaHolder(descView);
                break;
            case TYPE_MARKET:
                View marketView = inflater.inflate(R.layout.item_common_market, parent, false);
                holder = new MarketHolder(marketView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AreaHolder) {
            // Nothing is filled while data is null; getItemCount also returns 0 in that case.
            if (data != null) {
                ImageLoader.loadCircleImage(context, data.getPic(), ((AreaHolder) holder).areaImage);
                ((AreaHolder) holder).descView.setText(data.getDesc());
            }
        } else if (holder instanceof MarketHolder) {
            if (data != null) {
                // position 0 is the area description, so markets start at index position - 1
                final BusinessAreaMarketsJsonBean.DataBean.MarketListBean market = data.getMarket_list().get(position - 1);
                ImageLoader.loadCircleImage(context, market.getPic(), ((MarketHolder) holder).imageView);
                ((MarketHolder) holder).nameView.setText(market.getName());
                ((MarketHolder) holder).ratingBar.setStar((float) market.getScore());
                ((MarketHolder) holder).brandCountView.setText(String.valueOf(market.getShop_count()));
                ((MarketHolder) holder).visitCountView.setText(String.valueOf(market.getBrowse()));
                ((MarketHolder) holder).tagView.setText(market.getTags());
                ((MarketHolder) holder).distanceView.setText(market.getDistance() + "km");
                // A market without an activity hides the whole activity row with GONE; otherwise
                // the activity object's toString, trimmed, is shown.
                if (market.getActivity() == null) {
                    ((MarketHolder) holder).activityLayout.setVisibility(View.GONE);
                } else {
                    ((MarketHolder) holder).activityLayout.setVisibility(View.VISIBLE);
                    ((MarketHolder) holder).activityView.setText(market.getActivity().toString().trim());
                }
                // The listener is read at click time, so a listener set after binding still
                // receives clicks; with a null listener the tap does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMarketClick(market.getId());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per market: three markets give 4 rows, and an empty market
        // list still shows the header.
        return data == null ? 0 : data.getMarket_list().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Only position 0 is the header; every other position is a market, which matches the
        // position - 1 index used when binding.
        switch (position) {
            case 0:
                type = TYPE_AREA_DESC;
                break;
            default:
                type = TYPE_MARKET;
                break;
        }
        return type;
    }

    /**
     * Replaces the whole data set and redraws every row; there is no append.
     */
    public void setData(BusinessAreaMarketsJsonBean.DataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    static class AreaHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private ImageView areaImage;

        public AreaHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            areaImage = (ImageView) itemView.findViewById(R.id.iv_area);
        }
    }

    /**
     * Market row views from item_common_market; activityLayout wraps the activity text so the two
     * can be hidden as one block.
     */
    static class MarketHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RoundImageView imageView;
        private CustomRatingBar ratingBar;
        private TextView brandCountView;
        private TextView visitCountView;
        private TextView tagView;
        private TextView distanceView;
        private LinearLayout activityLayout;
        private TextView activityView;

        public MarketHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCountView = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCountView = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            activityLayout = (LinearLayout) itemView.findViewById(R.id.ll_activity);
            activityView = (TextView) itemView.findViewById(R.id.tv_activity);
        }
    }

    /**
     * Receives the id of the tapped market.
     */
    public interface OnMarketClickListener {
        void onMarketClick(int id);
    }

    public void setOnMarketClickListener(OnMarketClickListener listener) {
        this.listener = listener;
    }
}
