/*
 * Shows brand search results as a RecyclerView list, filling each row from one result bean: name,
 * circular picture, score stars, shop count, browse count, address and distance. The adapter owns
 * its backing list. setBrands replaces it, addBrands appends to it and clear empties it, and each
 * one refreshes the whole list. Tapping a row reports the brand id to the BrandClickListener.
 * Tapping the add-trip button on a brand not yet added reports the position, brand id and
 * comma-joined shop ids to the AddTripListener. The click itself changes nothing; the button's
 * selected state only flips when toggleAddTrip(position) is called.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.brand.MishopResultJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌搜索适配器
 * @ClassName: BrandSearchAdapter
 */
public class BrandSearchAdapter extends RecyclerView.Adapter {

    /**
     * Receives add-trip requests; while it is null the button does nothing.
     */
    private AddTripListener addTripListener;

    public interface AddTripListener {
        /**
         * position is the adapter row index, brandId the brand's id, and ids the shop ids joined
         * with commas, which is empty when the brand has no shop list.
         */
        void onAddTrip(int position,int brandId, String ids);
    }

    public void setAddTripListener(AddTripListener addTripListener) {
        this.addTripListener = addTripListener;
    }

    /**
     * Receives row taps; while it is null, taps are ignored.
     */
    private BrandClickListener itemClickListener;

    public interface BrandClickListener {
        void onBrandClick(int brandId);
    }

    public void setItemClickListener(BrandClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private LayoutInflater inflater;
    /**
     * The adapter owns this list; incoming lists are copied in with addAll, so later changes to
     * the caller's list do not show here.
     */
    private List<MishopResultJsonBean.DataBean.ListBean> brands = new ArrayList<>();
    private Context context;

    public BrandSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates one row without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    public BrandViewHolder createBrandViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_brand_result, parent, false);
        return new BrandViewHolder(view);
    }

    /**
     * Fills the holder from brands.get(position), so position must be below getItemCount() or get
     * throws IndexOutOfBoundsException.
     */
    public void bindBrandViewHolder(BrandViewHolder holder, final int position) {
        final MishopResultJsonBean.DataBean.ListBean brand = brands.get(position);

        holder.nameView.setText(brand.getMarket_name());
        ImageLoader.loadCircleImage(context, brand.getPic(), holder.imageView);
        holder.ratingBar.setStar((float) brand.getScore());
        // String.valueOf turns the numbers into text; TextView.setText with an int would treat it
        // as a string resource id instead.
        holder.brandCountView.setText(String.valueOf(brand.getShop_counts()));
        holder.visitCountView.setText(String.valueOf(brand.getBrowse()));
        holder.locationView.setText(brand.getAddress());
        // The distance is shown as given with "km" appended, so 1.5 becomes "1.5km".
        holder.distanceView.setText(brand.getDistance()+"km");
        // The flag is read once at bind time, and the click listener below uses this copy. A flag
        // change therefore only takes effect after the row is rebound.
        final int addedState = brand.getIs_add_trip();           //是否添加到行程 0:未添加 1：已添加

        // Any value other than 0 counts as added and marks the button selected.
        if (addedState == 0) {      //未添加到行程，显示加入行程
            holder.addTripButton.setSelected(false);
        } else {
            holder.addTripButton.setSelected(true);
        }

        holder.addTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already-added brand, or one made while no listener is set, does
                // nothing; this button has no remove path.
                if (addedState == 0 && addTripListener != null) {  //未添加到行程，则添加
                    //将ShopListBean 的id 拼接为逗号分隔的字符串
                    List<String> shopIds = new ArrayList<String>();
                    // Shops with ids 12, 7 and 30 give "12,7,30", and a null shop list gives "".
                    List<MishopResultJsonBean.DataBean.ListBean.ShopListBean>  shoplist = brand.getShop_list();
                    StringBuilder builder = new StringBuilder();
                    if (shoplist != null) {
                        for (MishopResultJsonBean.DataBean.ListBean.ShopListBean shop : shoplist) {
                            shopIds.add(String.valueOf(shop.getId()));
                        }
                        // A comma goes before every id except the first, so there is no leading or
                        // trailing comma.
                        for (int j = 0; j < shopIds.size(); j++) {
                            if (j != 0) {
                                builder.append(",");
                            }
                            builder.append(shopIds.get(j));
                        }
                    }
                    // Passes the row position captured at bind time, which is the index
                    // toggleAddTrip takes.
                    addTripListener.onAddTrip(position,brand.getId(), builder.toString());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (itemClickListener != null) {
                    itemClickListener.onBrandClick(brand.getId());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return brands.size();
    }

    public void addBrands(List<MishopResultJsonBean.DataBean.ListBean> newdata) {
        brands.addAll(newdata);
        notifyDataSetChanged();
    }
    public void clear() {
        brands.clear();
        notifyDataSetChanged();
    }
    /**
     * Flips is_add_trip between 0 and 1, with any non-zero value becoming 0. It then refreshes
     * every row so the button redraws; position must be a valid index.
     */
    public void toggleAddTrip(int position){
        if (brands.get(position).getIs_add_trip() == 0) {
            brands.get(position).setIs_add_trip(1);
        } else {
            brands.get(position).setIs_add_trip(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addBrands, this drops the existing rows before adding the new ones.
     */
    public void setBrands(List<MishopResultJsonBean.DataBean.ListBean> newdata) {
        brands.clear();
        brands.addAll(newdata);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree on every bind.
     */
    static class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RoundImageView imageView;
        private CustomRatingBar ratingBar;
        private TextView brandCountView;
        private TextView visitCountView;
        private TextView locationView;
        private TextView distanceView;
        private ImageButton addTripButton;
        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_market_name);
            addTripButton = (ImageButton) itemView.findViewById(R.id.ib_add_tour);
            imageView = (RoundImageView) itemView.findViewById(R.id.riv_market);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            brandCountView = (TextView) itemView.findViewById(R.id.tv_brand_count);
            visitCountView = (TextView) itemView.findViewById(R.id.tv_visit_count);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only ever creates BrandViewHolder.
        bindBrandViewHolder((BrandViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrandViewHolder(parent,viewType);
    }
}
