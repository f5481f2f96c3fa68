/*
 * Lists shops, filling each row from one result bean with picture, name, market name, distance,
 * floor, average price and type. The adapter owns its list. setShops replaces it, addShops appends
 * to it and clear empties it, and each one refreshes every row. Tapping a row gives the shop id to
 * the ShopClickListener when one is set.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.shop.FindShopJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户
 * @ClassName: ShopAdapter
 */
public class ShopAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * The adapter owns this list; new data is copied in with addAll, so later changes to the
     * caller's list do not appear here.
     */
    private List<FindShopJsonBean.DataBean.ListBean> shops = new ArrayList<>();
    private ShopClickListener listener;

    public ShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches rows itself.
     */
    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_common_shop, parent, false);

        return new ShopViewHolder(view);
    }

    /**
     * position must be below getItemCount(), since shops.get throws otherwise.
     */
    public void bindShopViewHolder(ShopViewHolder holder, int position) {
        final FindShopJsonBean.DataBean.ListBean shop = shops.get(position);
        ImageLoader.loadCircleImage(context, shop.getPic(), holder.imageView);
        holder.nameView.setText(shop.getShop_name());
        holder.marketNameView.setText(shop.getMarket_name());
        // A distance of 2.3 is shown as "2.3km".
        holder.distanceView.setText(shop.getDistance()+"km");
        holder.floorView.setText(shop.getFloor());
        // String.valueOf is used because TextView.setText with an int would be read as a string
        // resource id.
        holder.priceView.setText(String.valueOf(shop.getAvg_price()));
        holder.typeView.setText(shop.getTypename());

        // The shop id is captured at bind time, and the listener is read only when the tap
        // happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onShopClick(shop.getId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void clear() {
        // Empties the rows and refreshes, so getItemCount() then returns 0.
        shops.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so an empty newData list empties the adapter.
     */
    public void setShops(List<FindShopJsonBean.DataBean.ListBean> newData) {
        shops.clear();
        shops.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing rows and adds the new ones after them, so 10 rows plus 5 new ones give
     * 15.
     */
    public void addShops(List<FindShopJsonBean.DataBean.ListBean> newData) {
        shops.addAll(newData);
        notifyDataSetChanged();
    }

    public void setListener(ShopClickListener listener) {
        this.listener = listener;
    }

    public interface ShopClickListener {
        void onShopClick(int shopId);
    }

    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        private TextView nameView;
        private TextView priceView;
        private TextView typeView;
        private TextView marketNameView;
        private TextView floorView;
        private TextView distanceView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            nameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            marketNameView = (TextView) itemView.findViewById(R.id.tv_market_name);
            floorView = (TextView) itemView.findViewById(R.id.tv_floor);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only returns ShopViewHolder.
        bindShopViewHolder((ShopViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }
}
