/*
 * Displays brand categories as a single-choice list. A parallel list of booleans, built in the
 * constructor with the first entry true, marks the selected row. A selected row gets a light gray
 * background and theme-colored text; the others get white with gray text. Tapping a row clears
 * every flag, sets its own, redraws all rows and then reports the position to the
 * TypeSelectedListener.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.brand.SearchBrandTypesJsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌搜索 分类筛选适配器
 * @ClassName: BrandTypeAdapter
 */
public class BrandTypeAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference, not copied. selections is sized from it only once, so if this list grows
     * later, selections.get(position) can go out of range.
     */
    private final List<SearchBrandTypesJsonBean.DataBean> types;
    private final Context context;
    private TypeSelectedListener listener;
    private LayoutInflater inflater;
    /**
     * Holds one flag per type at the same index as in types; after the constructor and after each
     * tap, at most one flag is true.
     */
    private List<Boolean> selections  = new ArrayList<>();

    public BrandTypeAdapter(Context context, List<SearchBrandTypesJsonBean.DataBean> types) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        // Three types give [true, false, false]; an empty list gives no flags and no selected row.
        for(int i = 0;i<types.size();i++){
            if(i==0){
                selections.add(true);
            }else {
                selections.add(false);
            }
        }
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_oneclass_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_brand_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TypeViewHolder) {
            ((TypeViewHolder) holder).nameView.setText(types.get(position).getName());
            // The colors are chosen from the flag on every bind, so recycled rows never keep the
            // previous row's colors.
            if(selections.get(position)){
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                ((TypeViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
            }else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((TypeViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.gray));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all flags and then setting one keeps exactly one row selected, even
                    // when the tapped row was already the selected one.
                    for(int i =0;i<selections.size();i++){
                        selections.set(i,false);
                    }
                    selections.set(position,true);
                    // A full refresh is needed because the previously selected row must be
                    // recolored too.
                    notifyDataSetChanged();

                    // The listener is told after the selection state changes, and it is told again
                    // when the same row is tapped twice.
                    if (listener != null) {
                        listener.onTypeSelected(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public interface TypeSelectedListener {
        void onTypeSelected(int position);
    }

    public void setListener(TypeSelectedListener listener) {
        this.listener = listener;
    }
}
