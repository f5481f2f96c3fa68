/*
 * Presents service filters as multi-select chips. The constructor marks each service bean selected
 * when its id, as a string, appears in selectedIds, and clears the flag otherwise, so the
 * selection lives in the beans themselves. A selected chip gets the theme background and white
 * text; an unselected one gets the shape_spliter_color background and the tab-unselect color. A
 * tap flips the chip's flag, redraws all chips and reports the service id to the listener.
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

public class ServiceAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference. The constructor and taps write selection flags into these beans, so the
     * caller's list sees the same flags.
     */
    private final List<SpecialFilterJsonBean.DataBean.ServiceListBean> services;
    private final Context context;
    private ServiceSelectListener listener;

    /**
     * selectedIds holds ids as strings: ["3","8"] selects the services with ids 3 and 8, and an
     * empty list deselects all of them.
     */
    public ServiceAdapter(Context context,List<SpecialFilterJsonBean.DataBean.ServiceListBean> services,List<String> selectedIds) {
        this.context = context;
        this.services = services;
        for(SpecialFilterJsonBean.DataBean.ServiceListBean service:services){
            // String.valueOf turns the int id into its decimal text so it can match the string
            // entries.
            if(selectedIds.contains(String.valueOf(service.getId()))){
                service.setSelected(true);
            }else {
                service.setSelected(false);
            }
        }
    }


    public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_multiple, parent, false);
        return new ServiceViewHolder(view);
    }

    public void bindServiceViewHolder(ServiceViewHolder holder, int position) {
        final SpecialFilterJsonBean.DataBean.ServiceListBean service = services.get(position);
        holder.nameView.setText(service.getName());
        // Styling comes from the bean flag on every bind, so recycled chips show the right state.
        if(service.isSelected()){
            holder.nameView.setBackgroundResource(R.drawable.shape_theme_20dp);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.white));
        }else {
            holder.nameView.setBackgroundResource(R.drawable.shape_spliter_color);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.color_tab_unselect));
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the redraw, so the chip shows its new state at once.
                service.setSelected(!service.isSelected());
                notifyDataSetChanged();
                if(listener!=null){
                    // Only the id is passed, not whether it was selected or deselected; the new
                    // state is the bean's isSelected().
                    listener.onServiceSelected(service.getId());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return services.size();
    }

    public void setListener(ServiceSelectListener listener) {
        this.listener = listener;
    }

    public interface ServiceSelectListener{
        void onServiceSelected(int serviceId);
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only returns ServiceViewHolder.
        bindServiceViewHolder((ServiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }
}
