/*
 * Lists the user's saved markets in a RecyclerView; each row shows the picture, name, score, brand
 * and visit counts, tags and distance from one bean. A tap reports the market id to an optional
 * click listener. A long press first asks for confirmation in a dialog, and only the positive
 * button reports a delete request. The adapter never removes a row on its own: removeMarket,
 * setMarkets and addMarkets change the internal list and redraw every row.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.MyMarketCollectionsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketCollectionAdapter extends RecyclerView.Adapter<MarketCollectionAdapter.MarketViewHolder> {


    private Context context;
    /**
     * Filled only by copying from setMarkets and addMarkets, so the caller's list is never held.
     */
    private List<MyMarketCollectionsJsonBean.DataBean.ListBean> markets = new ArrayList<MyMarketCollectionsJsonBean.DataBean.ListBean>();
    private OnMarketDeleteListener marketDeleteListener;
    private OnMarketClickListener marketClickListener;


    public MarketCollectionAdapter(Context context) {
        this.context = context;
    }


    @Override
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarketViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MarketViewHolder holder, int position) {
        bindMarket(holder, position);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }


    public MarketViewHolder createMarketViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, leaving RecyclerView to
        // attach the row.
        View commonMarketView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_market, parent, false);
        return new MarketViewHolder(commonMarketView);
    }

    /**
     * Both listeners are replaced on each bind, so a recycled holder reports the bean and position
     * of its current row, not an earlier one.
     */
    public void bindMarket(MarketViewHolder holder, final int position) {
        // 获取个性化数据
        final MyMarketCollectionsJsonBean.DataBean.ListBean bean = markets.get(position);
        // 装饰公共数据
        ImageLoader.loadCircleImage(context, bean.getPic(), holder.image);
        holder.name.setText(bean.getMarket_name());
        // The score is cast to float for setStar.
        holder.ratingBar.setStar((float) bean.getScore());
        // String.valueOf turns the counts into text, so setText never receives a bare int, which
        // it would treat as a string resource id.
        holder.brandCount.setText(String.valueOf(bean.getBrand_counts()));
        holder.visitCount.setText(String.valueOf(bean.getBrowse()));
        holder.tag.setText(bean.getTags());
        // The distance is shown as given with a km suffix; for example, 1.5 becomes 1.5km.
        holder.distance.setText(bean.getDistance() + "km");
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new CommonDialog.AlertDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("确实取消收藏此商场吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (marketDeleteListener != null) {
                                    // Closes the dialog first, then reports. type and cateId are
                                    // sent as 0, and the market id goes in as itemId. The row
                                    // stays until removeMarket is called.
                                    marketDeleteListener.onMarketDelete(position, 0, 0, bean.getMarket_id());
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; nothing is reported.
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                // Consumed, so releasing the press does not also open the row.
                return true;
            }
        });
        // The tap and the long press are separate listeners on the same row view. A tap reports
        // the position and the market id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marketClickListener != null) {
                    marketClickListener.onMarketClick(position, bean.getMarket_id());
                }
            }
        });
    }

    public void setMarkets(List<MyMarketCollectionsJsonBean.DataBean.ListBean> markets) {
        this.markets.clear();
        this.markets.addAll(markets);
        notifyDataSetChanged();
    }

    public void addMarkets(List<MyMarketCollectionsJsonBean.DataBean.ListBean> markets) {
        this.markets.addAll(markets);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index. After removal every row is rebound, so later rows' captured
     * positions shift down by one: removing row 2 makes the old row 3 report 2.
     */
    public void removeMarket(int position) {
        markets.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class MarketViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RoundImageView image;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView tag;
        private TextView distance;

        public MarketViewHolder(View itemView) {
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


    public void setOnMarketDeleteListener(OnMarketDeleteListener marketDeleteListener) {
        this.marketDeleteListener = marketDeleteListener;
    }


    public void setOnMarketClickListener(OnMarketClickListener marketClickListener) {
        this.marketClickListener = marketClickListener;
    }


    public interface OnMarketDeleteListener {
        /**
         * itemId carries the market id; this adapter always sends type and cateId as 0.
         */
        void onMarketDelete(int position, int type, int cateId, int itemId);

    }

    public interface OnMarketClickListener {
        /**
         * id is the market id of the tapped row.
         */
        void onMarketClick(int position, int id);


    }
}
