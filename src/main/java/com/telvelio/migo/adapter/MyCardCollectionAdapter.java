/*
 * Lists the user's saved posts as small cards in a RecyclerView, filling the cover, title, tag and
 * read count from each bean. A tap sends the card's position, id, title and url to an optional
 * click listener. A long press shows a confirmation dialog, and only its positive button sends a
 * delete request. The list changes only through clear, setCards, addCards and removeCard, and each
 * of these redraws every row.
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
import com.telvelio.migo.bean.mine.MyCardCollectionJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCardCollectionAdapter extends RecyclerView.Adapter<MyCardCollectionAdapter.CardViewHolder> {

    private Context context;
    /**
     * Owned by the adapter: the setters copy elements in rather than keeping the caller's list.
     */
    private List<MyCardCollectionJsonBean.DataBean.ListBean> cards = new ArrayList<MyCardCollectionJsonBean.DataBean.ListBean>();
    private OnCardClickListener cardClickListener;
    private OnCardDeleteListener cardDeleteListener;

    public MyCardCollectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }


    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the adapter's context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches rows itself.
        View smallCard = LayoutInflater.from(context).inflate(R.layout.item_find_tab_small_card, parent, false);
        return new CardViewHolder(smallCard);
    }

    /**
     * Sets fresh listeners on every bind, so a recycled row never reports an earlier card.
     */
    public void bindCard(final CardViewHolder holder, final int position) {
        final MyCardCollectionJsonBean.DataBean.ListBean card = cards.get(position);
        ImageLoader.loadCircleImage(context, card.getPic(), holder.cover);
        holder.title.setText(card.getTitle());
        holder.tag.setText(card.getTag());
        // String.valueOf keeps a bare int out of setText, which would read it as a resource id.
        holder.readCount.setText(String.valueOf(card.getView_number()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    // The card's title is delivered as the interface's fname parameter.
                    cardClickListener.onCardClick(position, card.getCard_id(), card.getTitle(), card.getUrl());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new CommonDialog.AlertDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("确实取消收藏此帖子吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (cardDeleteListener != null) {
                                    // After closing the dialog, reports type 2 and cateId 0, with
                                    // the card id as itemId. The row stays until removeCard is
                                    // called.
                                    cardDeleteListener.onDelete(position, 2, 0, card.getCard_id());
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
     * Empties the list, after which getItemCount returns 0 and no rows are bound.
     */
    public void clear() {
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all cards with a copy of the given elements; the argument must not be null.
     */
    public void setCards(List<MyCardCollectionJsonBean.DataBean.ListBean> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    public void addCards(List<MyCardCollectionJsonBean.DataBean.ListBean> cards) {
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size minus 1, or remove throws IndexOutOfBoundsException.
     */
    public void removeCard(int position) {
        cards.remove(position);
        notifyDataSetChanged();
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.cardClickListener = onCardClickListener;
    }

    public void setOnCardDeleteListener(OnCardDeleteListener onCardDeleteListener) {
        this.cardDeleteListener = onCardDeleteListener;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView cover;
        private TextView title, tag, readCount;

        public CardViewHolder(View itemView) {
            super(itemView);
            cover = (RoundImageView) itemView.findViewById(R.id.riv_card);
            title = (TextView) itemView.findViewById(R.id.tv_card_title);
            tag = (TextView) itemView.findViewById(R.id.tv_type);
            readCount = (TextView) itemView.findViewById(R.id.tv_read_count);
        }
    }

    public interface OnCardClickListener {

        /**
         * 单击卡片回调事件
         *
         * @param position 所在位置
         * @param cardId   条目id
         * @param fname    帖子名
         * @param url      地址
         */
        void onCardClick(int position, int cardId, String fname, String url);
    }


    public interface OnCardDeleteListener {
        /**
         * This adapter always sends type 2 and cateId 0; itemId is the card id.
         */
        void onDelete(int position, int type, int cateId, int itemId);

    }
}
