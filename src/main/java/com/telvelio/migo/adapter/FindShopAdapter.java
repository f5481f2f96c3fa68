/*
 * Drives the shop-finding list, a RecyclerView of mixed rows: a strip of category icons, a title,
 * a strip of hot shops, a filter bar, then shop rows. Each entry is a ValueHolder. Its
 * getPosition() gives the row type, and its getValue() carries that row's data, which
 * onBindViewHolder casts according to the holder class built for that type. Taps go to seven
 * optional listeners held in fields. The filter bar's holder is kept so its labels can be changed
 * from outside after it has been created. The truncate methods cut the list back to its leading
 * non-shop entries so a new set of shop rows can follow them.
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
import com.telvelio.migo.bean.shop.FindShopJsonBean;
import com.telvelio.migo.bean.shop.FindShopTopJsonBean;
import com.telvelio.migo.holder.CodeHolder;
import com.telvelio.migo.holder.FindShopHolder;
import com.telvelio.migo.holder.HotListHolder;
import com.telvelio.migo.holder.SubclassListHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes. getItemViewType returns each entry's getPosition() value, so every
     * ValueHolder must carry one of these five numbers for onCreateViewHolder to build a holder
     * for it.
     */
    public static final int TYPE_COMMON_TYPE = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_HOT_SHOP = 3;
    public static final int TYPE_FILTER = 4;
    public static final int TYPE_SHOP = 5;


    private Context context;
    private LayoutInflater inflater;
    /**
     * The list the adapter reads for counts, types and binding. setItems and appendItems copy the
     * caller's entries into it rather than keeping the caller's list.
     */
    private List<ValueHolder> items = new ArrayList<>();
    /**
     * Holder of the filter bar. It is set each time a TYPE_FILTER holder is inflated and is null
     * until then. The category tap handler and the three text setters write through it.
     */
    private FilterViewHolder filterHolder;


    public FindShopAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_COMMON_TYPE:
                View commonTypeView = inflater.inflate(R.layout.item_find_shop_common_type, parent, false);
                holder = new CommonTypesViewHolder(commonTypeView);
                break;
            case TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.item_shop_details_title, parent, false);
                holder = new TitleViewHolder(titleView);
                break;
            case TYPE_HOT_SHOP:
                View hotShopView = inflater.inflate(R.layout.item_find_shop_hot_shop, parent, false);
                holder = new HotShopsViewHolder(hotShopView);
                break;
            case TYPE_FILTER:
                View filterView = inflater.inflate(R.layout.item_find_shop_filter, parent, false);
                // The filter bar holder is remembered so later calls can change its labels without
                // a rebind.
                holder = filterHolder = new FilterViewHolder(filterView);
                break;
            case TYPE_SHOP:
                View shopView = inflater.inflate(R.layout.item_common_shop, parent, false);
                holder = new ShopViewHolder(shopView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonTypesViewHolder) {
            // A TYPE_COMMON_TYPE entry holds a SubclassListHolder; the cast throws
            // ClassCastException if the entry's value is of another type.
            List<FindShopTopJsonBean.DataBean.SubclassListBean> subclassList = ((SubclassListHolder) items.get(position).getValue()).getSubclasses();
            ((CommonTypesViewHolder) holder).commonTypesLayout.removeAllViews();
            // The strip is emptied just above because holders are recycled, and a rebind would
            // otherwise add a second set of icons. Each icon then gets a fixed width of 76 dp and
            // content height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(76), ViewGroup.LayoutParams.WRAP_CONTENT);
            for (final FindShopTopJsonBean.DataBean.SubclassListBean subclass : subclassList) {
                // The view is inflated with no parent, so the layout root's own size attributes
                // are not applied; setLayoutParams below supplies them instead.
                View childView = inflater.inflate(R.layout.item_find_shop_child_common_type, null);
                ImageView coverImage = (ImageView) childView.findViewById(R.id.iv_pic);
                TextView nameText = (TextView) childView.findViewById(R.id.tv_name);
                childView.setLayoutParams(layoutParams);

                ImageLoader.loadCircleImage(context, subclass.getPic(), coverImage);
                nameText.setText(subclass.getName());

                // typeListener is read at tap time, not at bind time, so a listener set after the
                // row was bound still gets the tap.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (typeListener != null) {
                            // Writes to the category label of this adapter's most recently
                            // created filter row, if the list has drawn one yet, and only when a
                            // type listener is set.
                            if (filterHolder != null) {
                                filterHolder.categoryText.setText(subclass.getName());
                            }

                            // Passes the tapped category's id and display name, after the filter
                            // bar label already shows that name.
                            typeListener.onTypeClick(subclass.getId(), subclass.getName());
                        }
                    }
                });

                ((CommonTypesViewHolder) holder).commonTypesLayout.addView(childView);
            }
        } else if (holder instanceof TitleViewHolder) {
            // A title entry holds a CodeHolder, and its getCode() text is shown as the title.
            CodeHolder codeHolder = (CodeHolder) items.get(position).getValue();
            ((TitleViewHolder) holder).titleText.setText(codeHolder.getCode());
        } else if (holder instanceof HotShopsViewHolder) {
            // Same rebuild scheme as the category strip: the hot-shop strip is emptied just below
            // and refilled from the HotListHolder's list.
            List<FindShopTopJsonBean.DataBean.HotListBean> hotList = ((HotListHolder) items.get(position).getValue()).getHotList();
            ((HotShopsViewHolder) holder).hotShopsLayout.removeAllViews();
            // Each hot-shop card is 140 dp wide with a 12 dp left margin, so cards sit 12 dp apart
            // and 12 dp from the strip's start.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(140), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ResourceUtils.dpToPx(12), 0, 0, 0);

            for (final FindShopTopJsonBean.DataBean.HotListBean hot : hotList) {
                View childView = inflater.inflate(R.layout.item_find_shop_child_hot_shop, null);
                childView.setLayoutParams(layoutParams);
                RoundImageView coverImage = (RoundImageView) childView.findViewById(R.id.riv_pic);
                TextView nameText = (TextView) childView.findViewById(R.id.tv_name);
                TextView priceText = (TextView) childView.findViewById(R.id.tv_price);
                TextView commendText = (TextView) childView.findViewById(R.id.tv_recommend);

                ImageLoader.loadCircleImage(context, hot.getPic(), coverImage);
                nameText.setText(hot.getShop_name());
                // The price is the average prefixed with the yuan sign; e.g. an average of 58
                // shows as ￥58.
                priceText.setText("￥" + hot.getAvg_price());
                commendText.setText(hot.getRecommend());

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hotShopListener != null) {
                            // Reports only the hot shop's id. Taps are dropped while
                            // hotShopListener is null.
                            hotShopListener.onHotShopClick(hot.getId());
                        }
                    }
                });

                ((HotShopsViewHolder) holder).hotShopsLayout.addView(childView);
            }

        } else if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).aroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the four filter areas only forwards the tap. The handlers are
                    // attached again on every bind and read their listener field at tap time, so
                    // the listeners can be set or replaced at any point.
                    if (aroundListener != null) {
                        aroundListener.onAroundClick();
                    }
                }
            });
            ((FilterViewHolder) holder).categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null) {
                        categoryListener.onCategoryClick();
                    }
                }
            });
            ((FilterViewHolder) holder).orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        orderListener.onOrderClick();
                    }
                }
            });
            ((FilterViewHolder) holder).filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterListener != null) {
                        filterListener.onFilterClick();
                    }
                }
            });

        } else if (holder instanceof ShopViewHolder) {
            // A shop entry holds a FindShopHolder whose getShop() supplies the row's bean;
            // distance gets a km suffix and the average price a yuan sign.
            final FindShopJsonBean.DataBean.ListBean bean = ((FindShopHolder) items.get(position).getValue()).getShop();
            ImageLoader.loadCircleImage(context, bean.getPic(), ((ShopViewHolder) holder).shopImage);
            ((ShopViewHolder) holder).distanceText.setText(bean.getDistance() + "km");
            ((ShopViewHolder) holder).floorText.setText(bean.getFloor());
            ((ShopViewHolder) holder).marketNameText.setText(bean.getMarket_name());
            ((ShopViewHolder) holder).priceText.setText("￥" + bean.getAvg_price());
            ((ShopViewHolder) holder).shopNameText.setText(bean.getShop_name());
            ((ShopViewHolder) holder).typeText.setText(bean.getTypename());

            // The handler captures this bind's bean, so after recycling the row reports the shop
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopListener != null) {
                        shopListener.onShopClick(bean.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, header rows included.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getPosition() here is the entry's row-type code, not its index in the list; e.g. an
        // entry whose getPosition() is 4 gets the filter bar layout.
        return items.get(position).getPosition();
    }

    /**
     * Replaces the whole list, header rows included. The given entries are copied in, so later
     * changes to the caller's list do not reach the adapter.
     */
    public void setItems(List<ValueHolder> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds entries after the current last one, which is where further shop rows go once the header
     * rows are in place.
     */
    public void appendItems(List<ValueHolder> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the header entries (one to four), the leading sections before the shop rows.
     * items becomes a view backed by the old list.
     */
    public void truncateToFour() {
        // headerCount() is measured on the current list before the cut; e.g. entries typed
        // 1,2,3,4,5,5,5 give a count of 4 and leave the four header rows.
        this.items = this.items.subList(0, headerCount());
        notifyDataSetChanged();
    }

    /**
     * Same cut to the header entries, then the new shops are added through the sublist view, which
     * also writes them into the backing list.
     */
    public void truncateToFourAndAppend(List<ValueHolder> items) {
        this.items = this.items.subList(0, headerCount());
        // Adding through the view inserts the entries right after the header rows in the backing
        // list. Since items is now that view, the adapter shows only the header rows plus the new
        // entries; e.g. 4 header rows and 10 new shops give getItemCount() 14.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private int headerCount() {
        int count = 0;
        // Stops at the first shop entry. With no shop entry it counts the whole list, and an empty
        // list gives 0.
        while (count < items.size() && items.get(count).getPosition() != TYPE_SHOP) {
            count++;
        }
        return count;
    }

    /**
     * These three setters write to this adapter's latest created filter row and fail if none has
     * been created yet.
     */
    public void setAroundText(String aroundText) {
        filterHolder.aroundText.setText(aroundText);
    }

    public void setOrderText(String orderText) {
        filterHolder.orderText.setText(orderText);
    }

    public void setCategoryText(String categoryText) {
        filterHolder.categoryText.setText(categoryText);
    }

    /**
     * Holder for the category strip; its LinearLayout is refilled with child views on every bind.
     */
    static class CommonTypesViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout commonTypesLayout;

        public CommonTypesViewHolder(View itemView) {
            super(itemView);
            commonTypesLayout = (LinearLayout) itemView.findViewById(R.id.ll_common_types);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class HotShopsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout hotShopsLayout;

        public HotShopsViewHolder(View itemView) {
            super(itemView);
            hotShopsLayout = (LinearLayout) itemView.findViewById(R.id.ll_hot_shops);
        }
    }

    /**
     * Holder for the filter bar's four tappable areas and their labels; the adapter keeps the
     * latest one in filterHolder.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout aroundLayout;
        private LinearLayout categoryLayout;
        private LinearLayout orderLayout;
        private LinearLayout filterLayout;
        private TextView aroundText;
        private TextView categoryText;
        private TextView orderText;
        private TextView filterText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            aroundLayout = (LinearLayout) itemView.findViewById(R.id.ll_around);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_category);
            orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_order);
            filterLayout = (LinearLayout) itemView.findViewById(R.id.ll_filter);
            aroundText = (TextView) itemView.findViewById(R.id.tv_around);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category);
            orderText = (TextView) itemView.findViewById(R.id.tv_order);
            filterText = (TextView) itemView.findViewById(R.id.tv_filter);
        }
    }

    /**
     * Looks up the shop row's seven views once, when the holder is created, so binding does no
     * view searches.
     */
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView shopImage;
        private TextView shopNameText;
        private TextView priceText;
        private TextView typeText;
        private TextView marketNameText;
        private TextView floorText;
        private TextView distanceText;

        public ShopViewHolder(View itemView) {
            super(itemView);
            shopImage = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            marketNameText = (TextView) itemView.findViewById(R.id.tv_market_name);
            floorText = (TextView) itemView.findViewById(R.id.tv_floor);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Optional tap callbacks. Each stays null until its setter is called, and a null one makes the
     * matching tap do nothing.
     */
    private OnAroundClickListener aroundListener;
    private OnCategoryClickListener categoryListener;
    private OnOrderClickListener orderListener;
    private OnFilterClickListener filterListener;
    private OnTypeClickListener typeListener;
    private OnHotShopClickListener hotShopListener;
    private OnShopClickListener shopListener;

    public void setAroundListener(OnAroundClickListener aroundListener) {
        this.aroundListener = aroundListener;
    }

    public void setCategoryListener(OnCategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setOrderListener(OnOrderClickListener orderListener) {
        this.orderListener = orderListener;
    }

    public void setFilterListener(OnFilterClickListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setTypeListener(OnTypeClickListener typeListener) {
        this.typeListener = typeListener;
    }

    public void setHotShopListener(OnHotShopClickListener hotShopListener) {
        this.hotShopListener = hotShopListener;
    }

    public void setShopListener(OnShopClickListener shopListener) {
        this.shopListener = shopListener;
    }

    public interface OnAroundClickListener {
        void onAroundClick();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick();
    }

    public interface OnOrderClickListener {
        void onOrderClick();
    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    /**
     * Receives the id and name of the tapped category icon.
     */
    public interface OnTypeClickListener {
        void onTypeClick(int id, String name);
    }

    /**
     * Receives the id of the tapped hot-shop card.
     */
    public interface OnHotShopClickListener {
        void onHotShopClick(int id);
    }

    /**
     * Receives the id of the tapped shop row.
     */
    public interface OnShopClickListener {
        void onShopClick(int id);
    }


}
