/*
 * Lists the user's saved shops in a RecyclerView; each row shows the picture, distance, shop and
 * market names, floor, average price and tags. A tap reports the shop id to an optional click
 * listener. A long press opens a confirmation dialog, and its positive button reports a delete
 * request carrying the shop id. The adapter does not drop the row itself: removeShop, setShops and
 * addShops change its internal list and redraw all rows.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.MyShopCollectionsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopCollectionAdapter extends RecyclerView.Adapter<ShopCollectionAdapter.ShopViewHolder> {

    private Context context;
    /**
     * Owned by the adapter and filled only by copying from setShops and addShops.
     */
    private List<MyShopCollectionsJsonBean.DataBean.ListBean> shops = new ArrayList<MyShopCollectionsJsonBean.DataBean.ListBean>();
    private OnShopDeleteListener shopDeleteListener;
    private OnShopClickListener shopClickListener;

    public ShopCollectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        bindShop(holder, position);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }


    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, so RecyclerView attaches the
        // row.
        View commonShopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_shop, parent, false);
        return new ShopViewHolder(commonShopView);
    }

    /**
     * Replaces both listeners on every bind, so a recycled holder reports only the shop it
     * currently shows.
     */
    public void bindShop(ShopViewHolder holder, final int position) {
        // 获取个性化数据
        final MyShopCollectionsJsonBean.DataBean.ListBean bean = shops.get(position);
        // 装饰公共数据
        ImageLoader.loadCircleImage(context, bean.getPic(), holder.image);
        // The distance gets a km suffix; for example, 0.8 is shown as 0.8km.
        holder.distance.setText(bean.getDistance() + "km");
        holder.shopName.setText(bean.getShop_name());
        holder.marketName.setText(bean.getMarket_name());
        holder.floor.setText(bean.getFloor());
        // String.valueOf turns the price into text, so setText never receives a bare int, which it
        // would treat as a resource id.
        holder.price.setText(String.valueOf(bean.getAvg_price()));
        holder.type.setText(bean.getTags());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClickListener != null) {
                    shopClickListener.onShopClick(position, bean.getShop_id());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new CommonDialog.AlertDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("确定取消收藏此店铺吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (shopDeleteListener != null) {
                                    // Arguments follow the interface order: position, shop id,
                                    // type 1 and marketId 0. Here the id comes second, whereas the
                                    // market and card adapters pass it last.
                                    shopDeleteListener.onShopDelete(position, bean.getShop_id(), 1, 0);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; nothing is reported.
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                // Consumed, so releasing the press does not also open the row.
                return true;
            }
        });

    }

    /**
     * position must be a valid index. After removal all rows are rebound, so each row's captured
     * position moves up to its new index.
     */
    public void removeShop(int position) {
        shops.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears, then copies the given elements; the argument must not be null, because addAll would
     * throw.
     */
    public void setShops(List<MyShopCollectionsJsonBean.DataBean.ListBean> shops) {
        this.shops.clear();
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    public void addShops(List<MyShopCollectionsJsonBean.DataBean.ListBean> shops) {
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;

        private TextView distance;
        private TextView shopName;
        private TextView price;
        private TextView type;
        private TextView marketName;
        private TextView floor;

        public ShopViewHolder(View itemView) {
            super(itemView);

            image = (RoundImageView) itemView.findViewById(R.id.riv_shop);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            type = (TextView) itemView.findViewById(R.id.tv_type);
            marketName = (TextView) itemView.findViewById(R.id.tv_market_name);
            floor = (TextView) itemView.findViewById(R.id.tv_floor);
        }
    }

    public void setOnShopDeleteListener(OnShopDeleteListener shopDeleteListener) {
        this.shopDeleteListener = shopDeleteListener;
    }

    public void setOnShopClickListener(OnShopClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }


    public interface OnShopDeleteListener {
        /**
         * This adapter always sends type as 1 and marketId as 0.
         */
        void onShopDelete(int position, int shopId, int type, int marketId);

    }

    public interface OnShopClickListener {
        /**
         * id is the shop id of the tapped row.
         */
        void onShopClick(int position, int id);

    }
}
