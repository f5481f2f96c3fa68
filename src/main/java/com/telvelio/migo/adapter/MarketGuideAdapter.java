/*
 * Builds one scrolling list for a market guide page: row 0 is a strip of category tiles, row 1 is
 * a bar of floor, category, order and filter buttons, and each later row is a shop.
 * getItemViewType picks the row kind from the position alone, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, with shop rows reading shops at position minus
 * 2. Taps are not handled here but forwarded to optional listener interfaces, each checked for
 * null when the tap happens. The filter bar's holder is kept so the host can change its labels
 * later through setFloorText, setCategoryText and setOrderText.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.MarketGuideClassJsonBean;
import com.telvelio.migo.bean.market.MarketGuideShopsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Category tiles for row 0; null until setCategories is called, and while null or empty,
     * binding row 0 adds no tiles.
     */
    private List<MarketGuideClassJsonBean.DataBean> categories;
    /**
     * Shop rows; adapter position p maps to shops.get(p - 2), and getItemCount is this size plus
     * 2.
     */
    private List<MarketGuideShopsJsonBean.DataBean.ListBean> shops = new ArrayList<>();
    /**
     * Assigned in onCreateViewHolder rather than in bind, so it refers to a holder as created and
     * is not changed by later binds.
     */
    private FilterViewHolder filterHolder;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_FILTER = 2;
    public static final int TYPE_SHOP = 3;

    public MarketGuideAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three constants, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CATEGORY:
                View categoryView = inflater
                        .inflate(R.layout.item_market_guide_category, parent, false);
                holder = new CategoryViewHolder(categoryView);
                break;
            case TYPE_FILTER:
                View filterView = inflater
                        .inflate(R.layout.item_market_guide_filter, parent, false);
                // Keeps a reference to the filter holder so the label setters below can reach its
                // text views outside of binding.
                holder = filterHolder = new FilterViewHolder(filterView);
                break;
            case TYPE_SHOP:
                View shopView = inflater
                        .inflate(R.layout.item_market_details_recommend_shop, parent, false);
                holder = new ShopViewHolder(shopView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            // Without categories the strip keeps whatever children it already had; with them it is
            // emptied and rebuilt on every bind.
            if (categories != null && !categories.isEmpty()) {
                ((CategoryViewHolder) holder).categoryLayout.removeAllViews();
                // Tiles share the screen width by integer division: at 1080 px and 4 categories
                // each tile is 270 px wide, while 7 categories give 154 px each and leave 2 px
                // unused.
                int screenWidth = ResourceUtils.getScreenWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (screenWidth / categories.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                // One tile per category, added to the container in list order.
                for (final MarketGuideClassJsonBean.DataBean category : categories) {
                    View categoryView = inflater
                            .inflate(R.layout.item_market_guide_child_category, null);
                    // The same params object is set on every tile, so all tiles get the width
                    // computed above.
                    categoryView.setLayoutParams(params);
                    ImageView categoryImage = (ImageView) categoryView
                            .findViewById(R.id.iv_pic);
                    TextView categoryTitle = (TextView) categoryView.findViewById(R.id.tv_name);
                    TextView categoryShopCount = (TextView) categoryView
                            .findViewById(R.id.tv_count);
                    ImageLoader.loadCircleImage(context, category.getPic(), categoryImage);
                    categoryTitle.setText(category.getName());
                    categoryShopCount.setText(String.valueOf(category.getShop_count()));
                    // The listener captures this loop's category, so each tile reports its own id
                    // and name.
                    categoryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (categoryItemClickListener != null) {
                                categoryItemClickListener.onCategoryItemClick(category.getId(), category.getName());
                            }
                        }
                    });
                    ((CategoryViewHolder) holder).categoryLayout.addView(categoryView);
                }
            }
        } else if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).floorLayout.setOnClickListener(new View.OnClickListener() {
                // Each of the four bar buttons only forwards the tap; the listener field is read
                // at click time, so a listener set after binding still receives taps, and an unset
                // one makes the tap do nothing.
                @Override
                public void onClick(View v) {
                    if (floorClickListener != null) {
                        floorClickListener.onFloorClick();
                    }
                }
            });
            ((FilterViewHolder) holder).categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryClickListener != null) {
                        categoryClickListener.onCategoryClick();
                    }
                }
            });
            ((FilterViewHolder) holder).orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderClickListener != null) {
                        orderClickListener.onOrderClick();
                    }
                }
            });
            ((FilterViewHolder) holder).filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterClickListener != null) {
                        filterClickListener.onFilterClick();
                    }
                }
            });
        } else if (holder instanceof ShopViewHolder) {
            // the first two rows are the category and filter headers
            final MarketGuideShopsJsonBean.DataBean.ListBean shop = shops.get(position - 2);
            // Position 2 is the first shop, read as shops.get(0); the price and branch count below
            // are shown with fixed text suffixes appended.
            ImageLoader.loadCircleImage(context, shop.getPic(), ((ShopViewHolder) holder).image);
            ((ShopViewHolder) holder).name.setText(shop.getShop_name());
            ((ShopViewHolder) holder).floor.setText(shop.getFloor());
            ((ShopViewHolder) holder).price.setText(shop.getAvg_price() + "￥/人");
            ((ShopViewHolder) holder).sameShopCount.setText(shop.getShop_count() + "家分店");
            ((ShopViewHolder) holder).tag.setText(shop.getSubclass_str());
            // Shop taps report only the shop id, read from the shop captured for this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopClickListener != null) {
                        shopClickListener.onShopClick(shop.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The two header rows always count, so with no shops the list still shows the category
        // strip and filter bar (count 2), and 10 shops give 12 rows.
        return shops.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type depends on position only, never on data: 0 is the category strip, 1 the filter bar,
        // anything else a shop.
        switch (position) {
            case 0:
                type = TYPE_CATEGORY;
                break;
            case 1:
                type = TYPE_FILTER;
                break;
            default:
                type = TYPE_SHOP;
                break;
        }
        return type;
    }

    /**
     * Keeps the caller's list object itself rather than copying it, unlike setShops, and redraws
     * every row including the headers.
     */
    public void setCategories(List<MarketGuideClassJsonBean.DataBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Replaces the shop rows with a copy of the given entries; the two header rows remain.
     */
    public void setShops(List<MarketGuideShopsJsonBean.DataBean.ListBean> shops) {
        this.shops.clear();
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    /**
     * Adds shops after the current ones, so 20 shown plus 10 passed gives 30 shops and 32 rows.
     */
    public void appendShops(List<MarketGuideShopsJsonBean.DataBean.ListBean> shops) {
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    /**
     * Leaves only the two header rows in the list.
     */
    public void clearShops() {
        this.shops.clear();
        notifyDataSetChanged();
    }

    /**
     * These setters write to the label of this adapter's most recently created FilterViewHolder.
     * Calling one before any filter row exists throws a NullPointerException.
     */
    public void setFloorText(String floor) {
        // Writes straight into the view, not into adapter state, so binding the filter row again
        // does not reset the label, and a newly created filter holder starts with its layout's
        // text instead.
        filterHolder.floorText.setText(floor);
    }

    public void setCategoryText(String category) {
        filterHolder.categoryText.setText(category);
    }

    public void setOrderText(String order) {
        filterHolder.orderText.setText(order);
    }

    /**
     * Holds the four tappable areas of the filter bar and the labels inside them.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout floorLayout;
        private LinearLayout categoryLayout;
        private LinearLayout orderLayout;
        private LinearLayout filterLayout;
        private TextView floorText;
        private TextView categoryText;
        private TextView orderText;
        private TextView filterText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            floorLayout = (LinearLayout) itemView.findViewById(R.id.ll_floor);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_category);
            orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_order);
            filterLayout = (LinearLayout) itemView.findViewById(R.id.ll_filter);
            floorText = (TextView) itemView.findViewById(R.id.tv_floor);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category);
            orderText = (TextView) itemView.findViewById(R.id.tv_order);
            filterText = (TextView) itemView.findViewById(R.id.tv_filter);
        }
    }

    /**
     * Wraps the container that onBindViewHolder empties and refills with category tiles.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout categoryLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_category);
        }
    }

    /**
     * Views of one shop row, inflated from the same layout that MarketShopAdapter uses for its
     * rows.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView name;
        private TextView floor;
        private TextView price;
        private TextView sameShopCount;
        private TextView tag;

        public ShopViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            floor = (TextView) itemView.findViewById(R.id.tv_floor);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            sameShopCount = (TextView) itemView.findViewById(R.id.tv_same_shop_count);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public void setFloorClickListener(FloorClickListener floorClickListener) {
        this.floorClickListener = floorClickListener;
    }

    public void setOrderClickListener(OrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

    public void setFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    /**
     * Optional listeners for the filter bar buttons; any may stay null.
     */
    private FloorClickListener floorClickListener;
    private CategoryClickListener categoryClickListener;
    private OrderClickListener orderClickListener;
    private FilterClickListener filterClickListener;

    public interface CategoryClickListener {
        void onCategoryClick();
    }

    public interface FloorClickListener {
        void onFloorClick();
    }

    public interface OrderClickListener {
        void onOrderClick();
    }

    public interface FilterClickListener {
        void onFilterClick();
    }

    /**
     * Receives taps on individual category tiles in row 0, separate from CategoryClickListener,
     * which serves the category button in the filter bar.
     */
    private CategoryItemClickListener categoryItemClickListener;

    public void setCategoryItemClickListener(CategoryItemClickListener categoryItemClickListener) {
        this.categoryItemClickListener = categoryItemClickListener;
    }

    public interface CategoryItemClickListener {
        void onCategoryItemClick(int id, String name);
    }

    public void setShopClickListener(ShopClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }

    /**
     * Optional; while null, shop row taps are ignored.
     */
    private ShopClickListener shopClickListener;

    public interface ShopClickListener {
        void onShopClick(int shopId);
    }
}
