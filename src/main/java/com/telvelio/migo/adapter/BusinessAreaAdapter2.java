/*
 * Shows one row per business area with a round cover image, the area name, its market count, and a
 * strip of market cards built by hand inside the row's LinearLayout on every bind. RecyclerView's
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder, which do
 * the work. The adapter keeps its own list: setAreas copies the given elements into it and clear
 * empties it, and each then calls notifyDataSetChanged. Tapping a cover opens that area's market
 * list, and tapping a card opens that market's details.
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
import com.telvelio.migo.bean.home.AllBusinessAreaJsonBean;
import com.telvelio.migo.biz.home.ui.BusinessAreaMarketsActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BusinessAreaAdapter2 extends RecyclerView.Adapter{
    private Context context;
    /**
     * Created once and never reassigned. setAreas copies elements in with addAll, so later changes
     * to the caller's list do not reach the adapter until setAreas is called again.
     */
    private List<AllBusinessAreaJsonBean.DataBean> areas = new ArrayList<>();

    public BusinessAreaAdapter2(Context context) {
        this.context = context;
    }

    public AreaViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_business_area_list, parent, false);
        return new AreaViewHolder(view);
    }

    public void bindHolder(AreaViewHolder holder, int position) {
        final AllBusinessAreaJsonBean.DataBean area = areas.get(position);
        ImageLoader.loadCircleImage(context, area.getPic(), holder.coverImage);
        holder.nameView.setText(area.getName());
        // The market count is shown with a fixed text suffix appended.
        holder.countView.setText(area.getMarket_counts() + "家商场");
        // The listener is set again on every bind, capturing this position's area. A recycled
        // holder therefore opens the area it now shows, not the one it showed before.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessAreaMarketsActivity.start(context, area.getName(), area.getId());
            }
        });

        List<AllBusinessAreaJsonBean.DataBean.MarketListBean> marketList = area.getMarket_list();
        // Holders are recycled, so cards added by an earlier bind must be removed first. Without
        // this, each rebind would add another set of cards to the ones already there.
        holder.marketList.removeAllViews();

        // This one params object is shared by every card in the row: 146dp wide, wrap-content
        // height, a 12dp left margin and a 29dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(146.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ResourceUtils.dpToPx(12.0F), 0, 0, ResourceUtils.dpToPx(29.0F));

        // getMarket_list must not return null, because size() is called on it. An empty list adds
        // no cards.
        if (marketList.size() > 0) {
            for (final AllBusinessAreaJsonBean.DataBean.MarketListBean market : marketList) {
                // Inflated with no parent, so the XML root's layout params are not applied. The
                // shared params are set on the next line instead.
                View childMarket = LayoutInflater.from(context).inflate(R.layout.item_business_area_child_market, null);
                childMarket.setLayoutParams(params);
                ImageView activity = childMarket.findViewById(R.id.iv_act_state);
                RoundImageView marketIcon = childMarket.findViewById(R.id.riv_market);
                TextView marketName= childMarket.findViewById(R.id.tv_market_name);
                TextView brandCount = childMarket.findViewById(R.id.tv_brand_count);
                TextView distance = childMarket.findViewById(R.id.tv_distance);

                ImageLoader.loadCircleImage(context, market.getPic(), marketIcon);
                marketName.setText(market.getName());
                brandCount.setText(String.valueOf(market.getShop_count()));
                distance.setText(market.getDistance() + "km");

                // The badge is shown only when is_activity equals 1. Both branches set the
                // visibility explicitly, so a recycled card never keeps an old state.
                if (market.getIs_activity() == 1) {
                    activity.setVisibility(View.VISIBLE);
                } else {
                    activity.setVisibility(View.GONE);
                }

                childMarket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarketDetailsActivity.start(context, market.getId());
                    }
                });

                holder.marketList.addView(childMarket);
            }
        }
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public void setAreas(List<AllBusinessAreaJsonBean.DataBean> areas) {
        this.areas.clear();
        this.areas.addAll(areas);
        notifyDataSetChanged();
    }

    public void clear() {
        this.areas.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's four views once per inflated row, so binding does no findViewById calls
     * for them.
     */
    static class AreaViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameView;
        private TextView countView;
        private LinearLayout marketList;

        public AreaViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_area);
            nameView = itemView.findViewById(R.id.tv_area_name);
            countView = itemView.findViewById(R.id.tv_market_count);
            marketList = itemView.findViewById(R.id.ll_market);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns an AreaViewHolder.
        bindHolder((AreaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
