/*
 * Lists shops from a market shop search, each row showing picture, floor, name, average price,
 * branch count and tag, and reports a tapped shop's id through MarketShopClickListener. The
 * adapter owns its list: setItems replaces it, appendItems adds to it, clear empties it, and each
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
import com.telvelio.migo.bean.market.MarketSearchShopJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketShopAdapter extends RecyclerView.Adapter<MarketShopAdapter.MarketShopViewHolder> {
    private Context context;
    private List<MarketSearchShopJsonBean.DataBean.ListBean> shops = new ArrayList<>();

    public MarketShopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MarketShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_market_details_recommend_shop, parent, false);
        return new MarketShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MarketShopViewHolder holder, int position) {
        // Captured by the click listener, so a recycled holder reports the shop it now shows.
        final MarketSearchShopJsonBean.DataBean.ListBean shop = shops.get(position);
        ImageLoader.loadCircleImage(context, shop.getPic(), holder.image);
        holder.floor.setText(shop.getFloor());
        holder.name.setText(shop.getShop_name());
        // Shows the bare average price with no suffix, unlike the shop rows in MarketGuideAdapter,
        // which use the same layout.
        holder.price.setText(String.valueOf(shop.getAvg_price()));
        // Appends a fixed text suffix to the branch count.
        holder.sameShopCount.setText(shop.getShop_count() + "家分店");
        holder.tag.setText(shop.getSubclass_str());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; with no listener set, taps do nothing.
                if (clickListener != null) {
                    clickListener.onShopClick(shop.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void clear() {
        this.shops.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the adapter's own list after emptying it.
     */
    public void setItems(List<MarketSearchShopJsonBean.DataBean.ListBean> datas) {
        this.shops.clear();
        this.shops.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Adds after current rows, so 20 shown plus 10 passed gives 30; every row is redrawn.
     */
    public void appendItems(List<MarketSearchShopJsonBean.DataBean.ListBean> datas) {
        this.shops.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Same layout ids as MarketGuideAdapter's ShopViewHolder, looked up once per holder.
     */
    static class MarketShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView name;
        private TextView floor;
        private TextView price;
        private TextView sameShopCount;
        private TextView tag;

        public MarketShopViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            floor = (TextView) itemView.findViewById(R.id.tv_floor);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            sameShopCount = (TextView) itemView.findViewById(R.id.tv_same_shop_count);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setItemClickListener(MarketShopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private MarketShopClickListener clickListener;

    public interface MarketShopClickListener {
        void onShopClick(int shopId);
    }
}
