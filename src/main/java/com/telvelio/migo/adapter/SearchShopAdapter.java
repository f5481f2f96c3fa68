/*
 * Shows shop search results in a RecyclerView, with one inflated shop card per entry.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder, which
 * inflate the card and fill it from the entry at that position. Results enter through setItems,
 * which replaces the list, or appendItems, which adds to its end; both then redraw the whole list.
 * Tapping a card reports the shop's id to the optional listener given to setShopClickListener.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.SearchShopResultJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchShopAdapter extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter; setItems and appendItems add the caller's entries into it
     * rather than keeping the caller's list.
     */
    List<SearchShopResultJsonBean.DataBean.ListBean> items = new ArrayList<>();

    private Context context;

    private OnShopClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder is the only source of holders here and always
        // returns a ShopHolder.
        bindHolder((ShopHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public SearchShopAdapter(Context context) {
        this.context = context;
    }

    public ShopHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_shop, parent, false);
        return new ShopHolder(view);
    }

    public void bindHolder(ShopHolder holder, int position) {
        final SearchShopResultJsonBean.DataBean.ListBean shop = items.get(position);
        ImageLoader.loadCircleImage(context, shop.getPic(), holder.shopImage);
        holder.shopNameText.setText(shop.getShop_name());
        // The distance is shown as given with a km suffix; a distance of 1.2 shows as "1.2km".
        holder.distanceText.setText(shop.getDistance() + "km");
        holder.marketNameText.setText(shop.getMarket_name());
        holder.typeText.setText(shop.getTypename());
        holder.floorText.setText(shop.getFloor());
        // Turned into text with String.valueOf, because setText has an int overload that takes a
        // string resource id, not a number to show.
        holder.priceText.setText(String.valueOf(shop.getAvg_price()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; with none set, taps on the card do nothing.
                if (listener != null) {
                    listener.onShopClick(shop.getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the old results before adding the new ones, so an empty list leaves the adapter
     * showing nothing.
     */
    public void setItems(List<SearchShopResultJsonBean.DataBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the current entries and adds more after them; 10 shown plus 10 appended gives 20 rows.
     */
    public void appendItems(List<SearchShopResultJsonBean.DataBean.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's child views once per inflated card, so rebinding only sets their
     * contents.
     */
    static class ShopHolder extends RecyclerView.ViewHolder {

        private RoundImageView shopImage;

        private TextView shopNameText;

        private TextView marketNameText;

        private TextView priceText;

        private TextView typeText;

        private TextView floorText;

        private TextView distanceText;

        public ShopHolder(View view) {
            super(view);
            shopImage = (RoundImageView) view.findViewById(R.id.riv_shop);
            shopNameText = (TextView) view.findViewById(R.id.tv_shop_name);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            marketNameText = (TextView) view.findViewById(R.id.tv_market_name);
            floorText = (TextView) view.findViewById(R.id.tv_floor);
            distanceText = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    public interface OnShopClickListener {
        void onShopClick(int id);
    }

    public void setShopClickListener(OnShopClickListener listener) {
        this.listener = listener;
    }
}
