/*
 * Shows a grid of selectable feature chips whose chosen state lives in each feature bean's
 * selected flag. The constructor seeds those flags from a list of checked ids given as strings.
 * Each tap flips the flag, redraws the grid and reports the feature id.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.SpecialFilterJsonBean;
import com.telvelio.migo.util.ResourceUtils;

import java.util.List;

public class GridFilterAdapter extends RecyclerView.Adapter<GridFilterAdapter.GridItemViewHolder> {

    private final Context context;
    /**
     * Kept as given, not copied; the selection flags written here live on the caller's beans.
     */
    private final List<SpecialFilterJsonBean.DataBean.FeatureListBean> items;

    public GridFilterAdapter(Context context, List<SpecialFilterJsonBean.DataBean.FeatureListBean> items
            , List<String> checkedItems) {
        this.context = context;
        this.items = items;

        // Ids are compared as strings; e.g. a feature with id 12 starts selected only if
        // checkedItems contains "12". Every other feature is explicitly deselected, clearing any
        // earlier flag.
        for (final SpecialFilterJsonBean.DataBean.FeatureListBean item : items) {
            if (checkedItems.contains(String.valueOf(item.getId()))) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

    }

    /**
     * Called by onCreateViewHolder; every chip uses the same layout.
     */
    public GridItemViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_grid_multiple, parent, false);
        return new GridItemViewHolder(itemView);
    }

    public void bindItem(final GridItemViewHolder holder, final int position) {
        final SpecialFilterJsonBean.DataBean.FeatureListBean item = items.get(position);
        holder.nameText.setText(item.getName());
        // Selected chips get the theme background with white text, unselected ones the divider
        // background with the unselected tab color.
        if (item.isSelected()) {
            holder.nameText.setBackgroundResource(R.drawable.shape_theme_20dp);
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.shape_spliter_color);
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.color_tab_unselect));
        }

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the refresh so the redraw shows the new state. The
                // listener gets only the id, and the new state can be read from the bean.
                item.setSelected(!item.isSelected());
                GridFilterAdapter.this.notifyDataSetChanged();

                if (clickListener != null) {
                    clickListener.onItemClick(item.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    static class GridItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private OnFilterClickListener clickListener;

    public void setOnItemClickListener(OnFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnFilterClickListener {
        void onItemClick(int featureId);
    }
}
