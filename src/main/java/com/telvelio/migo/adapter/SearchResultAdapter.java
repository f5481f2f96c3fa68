/*
 * Shows search results as one RecyclerView mixing market rows, shop rows and title rows. Each
 * ValueHolder gives a TYPE_ code through getItemViewType and a payload that onBindViewHolder casts
 * by holder class. Market and shop rows open their detail screens with the item's id. Title rows
 * pass their code string to a listener the host sets. Results accumulate through addItems until
 * clear empties the list.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.holder.CodeHolder;
import com.telvelio.migo.holder.MarketInfo;
import com.telvelio.migo.holder.ShopInfo2;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MARKET = 1;
    public static final int TYPE_SHOP = 2;
    /**
     * Payload pairs: MARKET MarketInfo, SHOP ShopInfo2, TITLE CodeHolder; any other payload at a
     * position throws ClassCastException at bind.
     */
    public static final int TYPE_TITLE = 3;

    /**
     * Owned by the adapter; addItems copies elements in, so the caller's list is not kept.
     */
    private List<ValueHolder> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        // Only the three TYPE_ codes assign a holder; any other viewType leaves it null.
        switch (viewType) {
            case TYPE_MARKET:
                view = inflater.inflate(R.layout.item_common_market, parent, false);
                holder = new MarketViewHolder(view);
                break;
            case TYPE_SHOP:
                view = inflater.inflate(R.layout.item_common_shop, parent, false);
                holder = new ShopViewHolder(view);
                break;
            case TYPE_TITLE:
                view = inflater.inflate(R.layout.item_search_result_title, parent, false);
                holder = new TitleViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, so the type code and payload class at each position must
        // agree.
        if (holder instanceof MarketViewHolder) {
            final MarketInfo market = (MarketInfo) items.get(position).getValue();

            ((MarketViewHolder) holder).name.setText(market.getName());
            ImageLoader.loadCircleImage(context, market.getImageUrl(), ((MarketViewHolder) holder).image);
            ((MarketViewHolder) holder).ratingBar.setStar(market.getScore());
            ((MarketViewHolder) holder).brandCount.setText(String.valueOf(market.getBrandCount()));
            ((MarketViewHolder) holder).visitCount.setText(String.valueOf(market.getVisitCount()));
            ((MarketViewHolder) holder).tag.setText(market.getTag());
            ((MarketViewHolder) holder).distance.setText(market.getDistance());

            // The market captured here is the one bound at this position, so a recycled row opens
            // the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jump to market details activity
                    MarketDetailsActivity.start(context, market.getId());
                }
            });
        } else if (holder instanceof ShopViewHolder) {
            final ShopInfo2 shop = (ShopInfo2) items.get(position).getValue();

            ImageLoader.loadCircleImage(context, shop.getImageUrl(), ((ShopViewHolder) holder).image);
            ((ShopViewHolder) holder).name.setText(shop.getName());
            ((ShopViewHolder) holder).distance.setText(shop.getDistance());
            ((ShopViewHolder) holder).floor.setText(shop.getFloor());
            ((ShopViewHolder) holder).price.setText("￥" + shop.getPrice());
            ((ShopViewHolder) holder).type.setText(shop.getType());
            ((ShopViewHolder) holder).marketName.setText(shop.getMarketName());

            // Opens the shop detail screen with the shop's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jump to shop details activity
                    ShopDetailsActivity.start(context, shop.getId());
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            // The code string is both shown as the title and handed to the listener on tap.
            final CodeHolder code = (CodeHolder) items.get(position).getValue();

            ((TitleViewHolder) holder).title.setText(code.getCode());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens; with none set the tap is ignored.
                    if (listener != null) {
                        listener.onItemClick(code.getCode());
                    }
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
        // The type comes straight from the ValueHolder and must be one of the three TYPE_ codes.
        return items.get(position).getType();
    }

    public void addItems(List<ValueHolder> list) {
        // Appends with no duplicate check; a new search needs clear first, or old results stay
        // above the new ones.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list and redraws, leaving zero rows.
        items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    /**
     * May be called at any time, since title taps read the field when they happen.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the views of a market row so binding does no lookups.
     */
    static class MarketViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RoundImageView image;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView tag;
        private TextView distance;

        public MarketViewHolder(View view) {
            super(view);

            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.image = (RoundImageView) view.findViewById(R.id.riv_market);
            this.ratingBar = (CustomRatingBar) view.findViewById(R.id.rb_score);
            this.brandCount = (TextView) view.findViewById(R.id.tv_brand_count);
            this.visitCount = (TextView) view.findViewById(R.id.tv_visit_count);
            this.tag = (TextView) view.findViewById(R.id.tv_tag);
            this.distance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Caches the views of a shop row; the name uses tv_shop_name, unlike tv_name in the market
     * row.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView name;
        private TextView price;
        private TextView type;
        private TextView marketName;
        private TextView floor;
        private TextView distance;

        public ShopViewHolder(View view) {
            super(view);

            this.image = (RoundImageView) view.findViewById(R.id.riv_shop);
            this.name = (TextView) view.findViewById(R.id.tv_shop_name);
            this.price = (TextView) view.findViewById(R.id.tv_price);
            this.type = (TextView) view.findViewById(R.id.tv_type);
            this.marketName = (TextView) view.findViewById(R.id.tv_market_name);
            this.floor = (TextView) view.findViewById(R.id.tv_floor);
            this.distance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Holds the single title view of a search-result header row.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
