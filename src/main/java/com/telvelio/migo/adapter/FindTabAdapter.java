/*
 * Shows the discovery feed as a RecyclerView of entries in three layouts: big card, small card and
 * video, all bound from the same ListBean type. getItemViewType picks the layout from each item's
 * find_type and pic_type. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it by checking the holder's class. Card taps report id, name and url to one listener, and
 * video taps report only the id to another. setItems and appendItems each end with a full refresh.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.find.FindTabJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes; getItemViewType returns one of these for every item.
     */
    private final int TYPE_BIG_CARD = 1;
    private final int TYPE_SMALL_CARD = 2;
    private final int TYPE_VIDEO = 3;

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list. setItems replaces its contents and appendItems adds to the end.
     */
    private List<FindTabJsonBean.DataBean.ListBean> items = new ArrayList<>();

    public FindTabAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null if viewType is not one of the three codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_BIG_CARD:
                View bigCardView = inflater.inflate(R.layout.item_find_tab_big_card, parent, false);
                holder = new BigCardViewHolder(bigCardView);
                break;
            case TYPE_SMALL_CARD:
                View smallCardView = inflater.inflate(R.layout.item_find_tab_small_card, parent, false);
                holder = new SmallCardViewHolder(smallCardView);
                break;
            case TYPE_VIDEO:
                View videoView = inflater.inflate(R.layout.item_find_tab_video, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same bean drives every layout; only the holder class decides which views get filled.
        final FindTabJsonBean.DataBean.ListBean item = items.get(position);
        if (holder instanceof BigCardViewHolder) {
            // In each branch the view count is turned into text by concatenating it with an empty
            // string, because TextView.setText with an int would look it up as a string resource
            // id.
            ImageLoader.loadCircleImage(context, item.getPic(), ((BigCardViewHolder) holder).coverImage);
            ((BigCardViewHolder) holder).titleText.setText(item.getName());
            ((BigCardViewHolder) holder).readCountText.setText(item.getView_number() + "");
            ((BigCardViewHolder) holder).typeText.setText(item.getTag());

            // Card taps pass the id, the name as the title argument and the url. Nothing happens
            // while cardListener is null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardListener != null) {
                        cardListener.onCardClick(item.getId(), item.getName(), item.getUrl());
                    }
                }
            });
        } else if (holder instanceof SmallCardViewHolder) {
            ImageLoader.loadCircleImage(context, item.getPic(), ((SmallCardViewHolder) holder).coverImage);
            ((SmallCardViewHolder) holder).titleText.setText(item.getName());
            ((SmallCardViewHolder) holder).readCountText.setText(item.getView_number() + "");
            ((SmallCardViewHolder) holder).typeText.setText(item.getTag());

            // Small cards report the same three values as big cards.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardListener != null) {
                        cardListener.onCardClick(item.getId(), item.getName(), item.getUrl());
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).titleText.setText(item.getName());
            // Video rows fill the same text fields, with the picture going into videoImage.
            ImageLoader.loadCircleImage(context, item.getPic(), ((VideoViewHolder) holder).videoImage);
            ((VideoViewHolder) holder).readCountText.setText(item.getView_number() + "");
            ((VideoViewHolder) holder).typeText.setText(item.getTag());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video taps pass only the id, and go to videoListener rather than
                    // cardListener.
                    if (videoListener != null) {
                        videoListener.onVideoClick(item.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // find_type 0 lets pic_type choose the card size; e.g. find_type 0 with pic_type 1 gives
        // TYPE_SMALL_CARD, 2.
        if (items.get(position).getFind_type() == 0) {
            if (items.get(position).getPic_type() == 0) {
                return TYPE_BIG_CARD;
            } else if (items.get(position).getPic_type() == 1) {
                return TYPE_SMALL_CARD;
            }
        } else if (items.get(position).getFind_type() == 1) {
            // find_type 1 uses the video layout whatever pic_type holds.
            return TYPE_VIDEO;
        }

        // Any other combination is shown as a big card.
        return TYPE_BIG_CARD;
    }

    /**
     * Big and small card holders find the same four views, except that the small card's title has
     * its own id, tv_card_title.
     */
    static class BigCardViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView coverImage;
        private TextView titleText;
        private TextView typeText;
        private TextView readCountText;

        public BigCardViewHolder(View itemView) {
            super(itemView);
            coverImage = (RoundImageView) itemView.findViewById(R.id.riv_card);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            readCountText = (TextView) itemView.findViewById(R.id.tv_read_count);
        }
    }

    static class SmallCardViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView coverImage;
        private TextView titleText;
        private TextView typeText;
        private TextView readCountText;

        public SmallCardViewHolder(View itemView) {
            super(itemView);
            coverImage = (RoundImageView) itemView.findViewById(R.id.riv_card);
            titleText = (TextView) itemView.findViewById(R.id.tv_card_title);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            readCountText = (TextView) itemView.findViewById(R.id.tv_read_count);
        }
    }

    /**
     * Video holder; its image view is riv_video instead of riv_card.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView videoImage;
        private TextView titleText;
        private TextView typeText;
        private TextView readCountText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoImage = (RoundImageView) itemView.findViewById(R.id.riv_video);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            readCountText = (TextView) itemView.findViewById(R.id.tv_read_count);
        }
    }

    /**
     * Copies the given items in place of the current ones and redraws every row.
     */
    public void setItems(List<FindTabJsonBean.DataBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<FindTabJsonBean.DataBean.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Null until set; a null listener makes the matching taps do nothing.
     */
    private OnCardClickListener cardListener;
    private OnVideoClickListener videoListener;

    public void setCardListener(OnCardClickListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setVideoListener(OnVideoClickListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Called with the item's id, name and url on a big or small card tap.
     */
    public interface OnCardClickListener {
        void onCardClick(int id, String title, String url);
    }

    public interface OnVideoClickListener {
        void onVideoClick(int id);
    }
}
