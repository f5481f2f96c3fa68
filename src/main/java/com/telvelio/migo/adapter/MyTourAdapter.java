/*
 * Shows the user's saved tours, one card per market with its details, a delete button and a
 * horizontal strip of the tour's shops. Binding fills the card, wires three listeners and rebuilds
 * the shop strip from the bean's shop list. Deleting takes two steps: the button opens a
 * confirmation dialog, and only that dialog's positive button calls DeleteClickListener.onDelete
 * with the row position. The adapter does not drop the row itself; the row stays until removeItem
 * is called. Taps on the market area and on a shop report the market id and the shop id.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.MyTourJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyTourAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created once from the context and used both for the cards and for the shop views inside each
     * strip.
     */
    private LayoutInflater inflater;
    private List<MyTourJsonBean.DataBean.ListBean> items = new ArrayList<>();
    private DeleteClickListener deleteListener;
    private MarketClickListener marketClickListener;
    private ShopClickListener shopClickListener;

    public MyTourAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * There is only one layout, so viewType is not used.
     */
    public MyTourViewHolder createItemHolder(ViewGroup parent, int viewType) {
        //加载item视图
        View view = inflater.inflate(R.layout.item_my_tour, parent, false);
        return new MyTourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyTourViewHolder) holder, position);
    }


    /**
     * position is final so the dialog's confirm callback can capture it.
     */
    public void bindItem(MyTourViewHolder holder, final int position) {
        final MyTourJsonBean.DataBean.ListBean bean = items.get(position);
        //绑定
        holder.marketName.setText(bean.getMarket_name());
        ImageLoader.loadCircleImage(context, bean.getPic(), holder.marketImage);
        holder.ratingBar.setStar((float) bean.getScore());
        holder.brandCount.setText(String.valueOf(bean.getBrand_counts()));
        holder.visitCount.setText(String.valueOf(bean.getBrowse()));
        holder.location.setText(bean.getAddress());
        // Concatenated with no formatting, so a distance of 0.8 shows as "0.8km".
        holder.distance.setText(bean.getDistance() + "km");

        //删除按钮点击
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            // Each tap builds and shows a new dialog; nothing is deleted unless the user confirms.
            @Override
            public void onClick(View v) {
                //弹出确认窗口
                CommonDialog dialog = new CommonDialog.AlertDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("确认删除行程吗")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the callback runs, so it closes
                                // whatever the listener then does.
                                dialog.dismiss();
                                if (deleteListener != null) {
                                    // The captured position is passed on. removeItem refreshes the
                                    // whole list, so every visible row is bound again and picks up
                                    // its position in the shortened list.
                                    deleteListener.onDelete(position);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; no listener is called.
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });

        holder.marketContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marketClickListener != null) {
                    // Reports the market id from the bound bean, not the row position.
                    marketClickListener.onMarketClick(bean.getMarket_id());
                }
            }
        });

        //添加品牌展示图
        final List<MyTourJsonBean.DataBean.ListBean.ShoplistBean> shoplist = bean.getShoplist();
        // Clears the strip first because a recycled holder still carries the shop views of the row
        // it showed before; without this the strips would keep growing.
        holder.shopsContainer.removeAllViews();
        //子item的布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(67), ViewGroup.LayoutParams.WRAP_CONTENT);
        //item左侧的margin
        layoutParams.setMargins(ResourceUtils.dpToPx(12.0F), 0, 0, 0);

        // A null or empty shop list leaves the strip empty after the clear above.
        if (shoplist != null && shoplist.size() > 0) {
            for (int i = 0; i < shoplist.size(); i++) {
                // Inflated with a null parent, so the layout params set on the item's root in XML
                // are not kept; setLayoutParams below supplies them.
                View shopView = inflater.inflate(R.layout.item_my_tour_child_shop, null);
                RoundImageView ivShop = shopView.findViewById(R.id.riv_shop);
                TextView tvShopName = shopView.findViewById(R.id.tv_shop_name);
                ImageLoader.loadCircleImage(context, shoplist.get(i).getPic(), ivShop);
                tvShopName.setText(shoplist.get(i).getShop_name());
                // Every shop view in this row gets the same LayoutParams object: 67dp wide,
                // wrap-content tall, with a 12dp left margin. Each shop, the first one included,
                // is therefore inset 12dp from the view before it or from the strip's edge.
                shopView.setLayoutParams(layoutParams);
                // A copy of the loop index, because an anonymous listener can capture only an
                // effectively final local; each shop view keeps its own index.
                final int shopIndex = i;
                shopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shopClickListener != null) {
                            // Looks up the shop in the list captured at bind and reports its id,
                            // not its index.
                            shopClickListener.onShopClick(shoplist.get(shopIndex).getId());
                        }
                    }
                });
                holder.shopsContainer.addView(shopView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<MyTourJsonBean.DataBean.ListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<MyTourJsonBean.DataBean.ListBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes by index and then refreshes every row. The position must be in range, because
     * List.remove throws otherwise.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Listeners are read at tap time, so they can be set after data is bound.
     */
    public void setDeleteClickListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setMarketClickListener(MarketClickListener marketClickListener) {
        this.marketClickListener = marketClickListener;
    }

    public void setShopClickListener(ShopClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }

    /**
     * Holds the card's views; shopsContainer is the strip that bindItem empties and refills on
     * every bind.
     */
    class MyTourViewHolder extends RecyclerView.ViewHolder {
        private TextView marketName;
        private RoundImageView marketImage;
        private CustomRatingBar ratingBar;
        private TextView brandCount;
        private TextView visitCount;
        private TextView location;
        private TextView distance;
        private LinearLayout shopsContainer;
        private ImageButton deleteButton;
        private LinearLayout marketContainer;

        public MyTourViewHolder(View itemView) {
            super(itemView);
            marketName = itemView.findViewById(R.id.tv_market_name);
            marketImage = itemView.findViewById(R.id.riv_market);
            ratingBar = itemView.findViewById(R.id.rb_score);
            brandCount = itemView.findViewById(R.id.tv_brand_count);
            visitCount = itemView.findViewById(R.id.tv_visit_count);
            location = itemView.findViewById(R.id.tv_location);
            distance = itemView.findViewById(R.id.tv_distance);
            shopsContainer = itemView.findViewById(R.id.ll_shops);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            marketContainer = itemView.findViewById(R.id.ll_market);
        }
    }

    /**
     * Called only after the user confirms, and receives the row position captured at bind.
     */
    public interface DeleteClickListener {
        void onDelete(int position);
    }

    public interface MarketClickListener {
        void onMarketClick(int marketId);
    }

    public interface ShopClickListener {
        void onShopClick(int shopId);
    }
}
