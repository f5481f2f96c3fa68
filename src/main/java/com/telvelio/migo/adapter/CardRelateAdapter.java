/*
 * Lists the shops and markets related to a card. Each item is a ValueHolder whose getPosition
 * value doubles as the view type and whose value wraps either a GoShopHolder or a GoMarketHolder.
 * Shop and market rows bind their bean's fields, mark the collect button selected when
 * is_collection is 1, open the matching details screen on tap, and report collect taps to
 * OnCollectClickListener with the requested new state. The host applies a change through
 * updateCollection, which writes the flag into the bean and redraws. addItems only appends, so the
 * list grows across calls.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.find.CardDetailsJsonBean;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.holder.GoMarketHolder;
import com.telvelio.migo.holder.GoShopHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CardRelateAdapter extends RecyclerView.Adapter {
    /**
     * View type codes. getItemViewType returns each ValueHolder's getPosition value directly, so
     * items must carry 1 for a shop or 2 for a market.
     */
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_MARKET = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<ValueHolder> items = new ArrayList<>();
    private OnCollectClickListener listener;

    public CardRelateAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SHOP:
                View shopView = inflater.inflate(R.layout.item_card_relate_shop, parent, false);
                holder = new ShopCardHolder(shopView);
                break;
            case TYPE_MARKET:
                View marketView = inflater.inflate(R.layout.item_card_relate_market, parent, false);
                holder = new MarketCardHolder(marketView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ShopCardHolder) {
            // The cast to GoShopHolder relies on the item's view type being TYPE_SHOP; a
            // mismatched wrapper throws ClassCastException.
            final CardDetailsJsonBean.DataBean.GoShopBean shop = ((GoShopHolder) items.get(position).getValue()).getGoShop();
            ImageLoader.loadCircleImage(context, shop.getPic(), ((ShopCardHolder) holder).imageView);
            ((ShopCardHolder) holder).nameView.setText(shop.getName());
            ((ShopCardHolder) holder).priceView.setText(String.valueOf(shop.getAvg_price()));
            ((ShopCardHolder) holder).typeView.setText(shop.getTypename());
            ((ShopCardHolder) holder).marketNameView.setText(shop.getMarket_name());
            ((ShopCardHolder) holder).floorView.setText(shop.getFloor());
            ((ShopCardHolder) holder).distanceView.setText(shop.getDistance() + "km");
            // Both states are set explicitly because a recycled holder keeps the selected state of
            // the row it last showed.
            if (shop.getIs_collection() == 1) {
                ((ShopCardHolder) holder).collectView.setSelected(true);
            } else {
                ((ShopCardHolder) holder).collectView.setSelected(false);
            }
            ((ShopCardHolder) holder).collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Asks for the opposite of the current flag: collected (1) requests 0 and
                        // anything else requests 1. The type argument 1 marks a shop.
                        int onCollect = shop.getIs_collection() == 1 ? 0 : 1;
                        // The bound position is passed back so updateCollection can find the same
                        // item; items are only appended, so earlier positions do not shift.
                        listener.onCollectClick(position, shop.getId(), 1, onCollect);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the details screen does not depend on the listener; it runs even
                    // when none is set.
                    ShopDetailsActivity.start(context, shop.getId());
                }
            });
        } else if (holder instanceof MarketCardHolder) {
            // Market rows mirror shop rows but read a GoMarketHolder, show typename as the tag,
            // and have no price or floor.
            final CardDetailsJsonBean.DataBean.GoMarketBean market = ((GoMarketHolder) items.get(position).getValue()).getGoMarket();
            ((MarketCardHolder) holder).nameView.setText(market.getName());
            ImageLoader.loadCircleImage(context, market.getPic(), ((MarketCardHolder) holder).imageView);
            ((MarketCardHolder) holder).ratingBar.setStar((float) market.getScore());
            ((MarketCardHolder) holder).brandCountView.setText(String.valueOf(market.getShop_count()));
            ((MarketCardHolder) holder).visitCountView.setText(String.valueOf(market.getBrowse()));
            ((MarketCardHolder) holder).tagView.setText(market.getTypename());
            ((MarketCardHolder) holder).distanceView.setText(market.getDistance() + "km");
            if (market.getIs_collection() == 1) {
                ((MarketCardHolder) holder).collectView.setSelected(true);
            } else {
                ((MarketCardHolder) holder).collectView.setSelected(false);
            }
            ((MarketCardHolder) holder).collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int onCollect = market.getIs_collection() == 1 ? 0 : 1;
                        // Type 0 marks a market; these collect type codes differ from the view
                        // types, where a market is 2.
                        listener.onCollectClick(position, market.getId(), 0, onCollect);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketDetailsActivity.start(context, market.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's getPosition value is the view type, not an index.
        return items.get(position).getPosition();
    }

    /**
     * Appends without clearing, so repeated calls keep earlier items and a second identical batch
     * shows twice.
     */
    public void addItems(List<ValueHolder> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Takes the position and type codes sent to onCollectClick: type 0 updates a market, type 1
     * updates a shop, and any other type changes nothing but still redraws. onCollection 0 clears
     * the flag, and any other value sets it to 1.
     */
    public void updateCollection(int position, int type, int onCollection) {
        if (type == 0) { // market
            CardDetailsJsonBean.DataBean.GoMarketBean market = ((GoMarketHolder) items.get(position).getValue()).getGoMarket();
            if (onCollection == 0) {
                market.setIs_collection(0);
            } else {
                market.setIs_collection(1);
            }
        } else if (type == 1) { // shop
            CardDetailsJsonBean.DataBean.GoShopBean shop = ((GoShopHolder) items.get(position).getValue()).getGoShop();
            if (onCollection == 0) {
                shop.setIs_collection(0);
            } else {
                shop.setIs_collection(1);
            }
        }
        // A full refresh rebinds the row so the collect button's selected state and the next
        // toggle request both follow the new flag.
        notifyDataSetChanged();
    }

    static class ShopCardHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        private TextView nameView;
        private TextView collectView;
        private TextView priceView;
        private TextView typeView;
        private TextView marketNameView;
        private TextView floorView;
        private TextView distanceView;

        public ShopCardHolder(View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            nameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
            collectView = (TextView) itemView.findViewById(R.id.tv_collect_state);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            marketNameView = (TextView) itemView.findViewById(R.id.tv_market_name);
            floorView = (TextView) itemView.findViewById(R.id.tv_floor);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    static class MarketCardHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView collectView;
        private RoundImageView imageView;
        private CustomRatingBar ratingBar;
        private TextView brandCountView;
        private TextView visitCountView;
        private TextView tagView;
        private TextView distanceView;

        public MarketCardHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            collectView = (TextView) itemView.findViewById(R.id.tv_collect_state);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCountView = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCountView = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Called on each collect tap; onCollect is the state the user asks for, not the current one.
     */
    public interface OnCollectClickListener {
        void onCollectClick(int position, int id, int type, int onCollect); // type: 0:market;1:shop
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        this.listener = listener;
    }
}
