/*
 * Lists markets as cards showing name, round picture, star score, shop and visit counts, tags,
 * distance and an optional activity line. The RecyclerView callbacks hand off to the public
 * createItemHolder and bindItem, so the same market card can be built and filled outside this
 * adapter. A tap reports the market's id, not its row, to the MarketItemClickListener. setData
 * replaces the rows and addData appends them, each followed by a full refresh.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.RecommendMarketListJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Rows in display order; the position given to bindItem indexes straight into this list.
     */
    private List<RecommendMarketListJsonBean.DataBean.ListBean> items = new ArrayList<>();
    private MarketItemClickListener clickListener;

    public MarketListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one layout, so viewType is passed along but never used to choose one.
        return createItemHolder(parent, viewType);
    }

    public MarketViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_common_market, parent, false);
        return new MarketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder this adapter returns.
        bindItem((MarketViewHolder) holder, position);
    }

    public void bindItem(MarketViewHolder holder, int position) {
        final RecommendMarketListJsonBean.DataBean.ListBean bean = items.get(position);
        //绑定
        holder.name.setText(bean.getName());
        ImageLoader.loadCircleImage(context, bean.getPic(), holder.marketImage);
        // The cast narrows the bean's score to the float that setStar takes.
        holder.ratingBar.setStar((float) bean.getScore());
        // String.valueOf turns the counts into text; passing a bare int to setText would make
        // Android treat it as a string resource id.
        holder.brandCount.setText(String.valueOf(bean.getShop_count()));
        holder.visitCount.setText(String.valueOf(bean.getBrowse()));
        holder.tags.setText(bean.getTags());
        // Plain string concatenation with no rounding, so a distance of 1.2 shows as "1.2km".
        holder.distance.setText(bean.getDistance() + "km");
        // A null activity hides its whole container. Both branches set visibility because a
        // recycled card may come from a row in the other state.
        if (bean.getActivity() == null) {
            holder.activityContainer.setVisibility(View.GONE);
        } else {
            holder.activityContainer.setVisibility(View.VISIBLE);
            // The activity is shown through its toString with leading and trailing whitespace
            // trimmed.
            holder.activity.setText(bean.getActivity().toString().trim());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (clickListener != null) {
                    // Reports the id of the bean captured when this card was bound.
                    clickListener.onItemClick(bean.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<RecommendMarketListJsonBean.DataBean.ListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows with no duplicate check.
     */
    public void addData(List<RecommendMarketListJsonBean.DataBean.ListBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setMarketItemClickListener(MarketItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the card's child views once per holder so each bind skips findViewById.
     */
    static class MarketViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RoundImageView marketImage;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView tags;
        private TextView distance;
        private LinearLayout activityContainer;
        private TextView activity;

        public MarketViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            marketImage = itemView.findViewById(R.id.riv_market);
            ratingBar = itemView.findViewById(R.id.rb_score);
            brandCount = itemView.findViewById(R.id.tv_brand_count);
            visitCount = itemView.findViewById(R.id.tv_visit_count);
            tags = itemView.findViewById(R.id.tv_tag);
            distance = itemView.findViewById(R.id.tv_distance);
            activityContainer = itemView.findViewById(R.id.ll_activity);
            activity = itemView.findViewById(R.id.tv_activity);
        }
    }

    /**
     * Receives the market's id rather than a row position.
     */
    public interface MarketItemClickListener {
        void onItemClick(int marketId);
    }
}
