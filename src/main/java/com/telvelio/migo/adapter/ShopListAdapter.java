/*
 * Lists shops as cards showing round picture, name, average price, tags, market name and distance.
 * The RecyclerView callbacks hand off to the public createItemHolder and bindItem, and a tap
 * reports the shop's id to the ShopItemClickListener. setData replaces the rows and addData
 * appends them, each followed by a full refresh.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.shop.SameNameShopsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SameNameShopsJsonBean.DataBean.ListBean> items = new ArrayList<>();
    private ShopItemClickListener clickListener;

    public ShopListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder this adapter returns.
        bindItem((ShopViewHolder) holder, position);
    }

    public ShopViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_common_shop, parent, false);
        return new ShopViewHolder(itemView);
    }

    public void bindItem(ShopViewHolder holder, int position) {
        final SameNameShopsJsonBean.DataBean.ListBean bean = items.get(position);
        //绑定
        ImageLoader.loadCircleImage(context, bean.getPic(), holder.shopImage);
        holder.shopName.setText(bean.getShop_name());
        // String.valueOf turns the price into text as is, with no currency sign or rounding.
        holder.price.setText(String.valueOf(bean.getAvg_price()));
        holder.type.setText(bean.getTags());
        holder.marketName.setText(bean.getMarket_name());
        // Concatenated with no formatting, so a distance of 2.5 shows as "2.5km".
        holder.distance.setText(bean.getDistance() + "km");

        // A new listener is set on every bind so that a recycled card reports the shop it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (clickListener != null) {
                    // Reports the shop's id from the bean captured at bind.
                    clickListener.onItemClick(bean.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<SameNameShopsJsonBean.DataBean.ListBean> list) {
        // Clears and then copies the caller's elements in; ArrayList.addAll throws on a null list.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<SameNameShopsJsonBean.DataBean.ListBean> list) {
        // Appends after the existing rows with no duplicate check.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setShopItemClickListener(ShopItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Fields are package-private and looked up once per holder.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        RoundImageView shopImage;
        TextView shopName;
        TextView price;
        TextView type;
        TextView marketName;
        TextView floor;
        TextView distance;

        public ShopViewHolder(View itemView) {
            super(itemView);
            shopImage = itemView.findViewById(R.id.riv_shop);
            shopName = itemView.findViewById(R.id.tv_shop_name);
            price = itemView.findViewById(R.id.tv_price);
            type = itemView.findViewById(R.id.tv_type);
            marketName = itemView.findViewById(R.id.tv_market_name);
            floor = itemView.findViewById(R.id.tv_floor);
            distance = itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Receives the shop's id rather than a row position.
     */
    public interface ShopItemClickListener {
        void onItemClick(int shopId);
    }
}
