/*
 * Shows a grid of brand cards, each with a name, an optional logo loaded through Glide and a
 * selected look. Selection lives on each item bean's selected flag, not in the adapter. Binding
 * only reads that flag, and a tap only reports the row position to the registered
 * BrandClickListener, so the card's look changes only after something sets the flag and refreshes
 * the adapter. Rows are replaced with setData, appended with addData or emptied with clear, and
 * each of these is followed by a full refresh.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.brand.SearchResultBrandsJsonbean;

import java.util.ArrayList;
import java.util.List;

public class BrandGridAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows, final so every update changes this one list. setData and addData copy the
     * caller's elements into it, so adding to or removing from the caller's list later does not
     * change the rows, though the bean objects themselves are shared.
     */
    private final List<SearchResultBrandsJsonbean.DataBean.ListBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private final Context context;
    /**
     * Optional; while it is null, taps on cards do nothing.
     */
    private BrandClickListener clickListener;

    public BrandGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        //设置全部条目为未选中
        for (SearchResultBrandsJsonbean.DataBean.ListBean item : items) {
            item.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_brand_grid, parent, false);
        return new BrandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrandViewHolder) {
            final SearchResultBrandsJsonbean.DataBean.ListBean item = items.get(position);
            //绑定数据
            ((BrandViewHolder) holder).name.setText(item.getBrand_name());
            // TextUtils.isEmpty is true for null as well as an empty string, so a brand without a
            // logo hides the ImageView instead of starting a load. Both branches set visibility
            // because a recycled holder may come from a row in the other state.
            if (TextUtils.isEmpty(item.getLogo())) {
                ((BrandViewHolder) holder).logo.setVisibility(View.GONE);
            } else {
                ((BrandViewHolder) holder).logo.setVisibility(View.VISIBLE);
                // The same drawable serves as placeholder and error image, so a slow or failed
                // logo load shows it instead of a blank view.
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.migo_default_white)
                        .error(R.drawable.migo_default_white);
                // Glide binds the request to the adapter's context; loading into an ImageView that
                // a recycled holder reuses replaces the request left from its previous row.
                Glide.with(context).load(item.getLogo()).apply(options).into(((BrandViewHolder) holder).logo);
            }

            //获取选中状态
            if (item.isSelected()) {
                ((BrandViewHolder) holder).card.setCardElevation(4.0f);
                ((BrandViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);

            } else {
                ((BrandViewHolder) holder).card.setCardElevation(0.0f);
                ((BrandViewHolder) holder).selectedIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so that a recycled card reports the position it
            // now shows, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Only the position is passed; the bean and its selected flag must be
                        // looked up and changed by the listener's owner.
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setData(List<SearchResultBrandsJsonbean.DataBean.ListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<SearchResultBrandsJsonbean.DataBean.ListBean> list) {
        // Appends after the existing rows with no duplicate check, so adding the same beans twice
        // shows them twice.
        items.addAll(list);
        notifyDataSetChanged();
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView logo;
        private ImageView selectedIcon;
        private CardView card;

        public BrandViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            logo = itemView.findViewById(R.id.iv_pic);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            card = itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * The field is read at tap time, so a listener set after binding still applies to cards
     * already on screen.
     */
    public void setBrandClickListener(BrandClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface BrandClickListener {
        void onItemClick(int position);
    }
}
