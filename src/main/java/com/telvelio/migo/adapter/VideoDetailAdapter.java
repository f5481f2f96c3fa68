/*
 * Shows a video page as one mixed list: a details row, a comment-count title row, then comment
 * rows. Each entry is a ValueHolder. Its getPosition gives the row's view type and its getValue
 * gives the matching VideoDetailsHolder, LabelHolder or VideoCommentHolder. onCreateViewHolder
 * picks the layout from the view type, and onBindViewHolder casts the value according to the
 * holder's class. A tap on a like button only reports the wanted state through
 * CommentActionListener; toggleLike is what flips the stored state and count.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.find.VideoCommentsJsonBean;
import com.telvelio.migo.bean.find.VideoDetailsJsonBean;
import com.telvelio.migo.holder.LabelHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.holder.VideoCommentHolder;
import com.telvelio.migo.holder.VideoDetailsHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Not final, because clearComments replaces it with a sublist.
     */
    private List<ValueHolder> items = new ArrayList<>();
    /**
     * View types. Each entry's getPosition must return one of these three constants.
     */
    public static final int TYPE_DETAILS = 1;
    public static final int TYPE_COMMENT_TITLE = 2;
    public static final int TYPE_COMMENT = 3;
    private CommentActionListener commentActionListener;

    public VideoDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three constants.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_DETAILS:
                View detailsView = LayoutInflater.from(context).inflate(R.layout.item_video_details, parent, false);
                holder = new VideoDetailsViewHolder(detailsView);
                break;
            case TYPE_COMMENT_TITLE:
                View commentTitleView = LayoutInflater.from(context).inflate(R.layout.item_video_comment_title, parent, false);
                holder = new CommentsTitleViewHolder(commentTitleView);
                break;
            case TYPE_COMMENT:
                View commentView = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
                holder = new CommentViewHolder(commentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoDetailsViewHolder) {
            // Assumes an entry of TYPE_DETAILS holds a VideoDetailsHolder; any other value type
            // throws ClassCastException here.
            VideoDetailsJsonBean.DataBean dataBean = ((VideoDetailsHolder) items.get(position).getValue()).getVideo();
            //绑定
            ImageLoader.loadCircleImage(context, dataBean.getLogo(), ((VideoDetailsViewHolder) holder).marketPic);
            ((VideoDetailsViewHolder) holder).description.setText(dataBean.getDescrition());
            ((VideoDetailsViewHolder) holder).marketName.setText(dataBean.getVideo_target_name());
            ((VideoDetailsViewHolder) holder).location.setText(dataBean.getAddress());
            ((VideoDetailsViewHolder) holder).distance.setText(dataBean.getDistance());

        } else if (holder instanceof CommentsTitleViewHolder) {
            // The label is shown as given, so the count text is formatted wherever the LabelHolder
            // is built.
            LabelHolder labelHolder = (LabelHolder) items.get(position).getValue();
            //绑定
            ((CommentsTitleViewHolder) holder).commentsCount.setText(labelHolder.getLabel());

        } else if (holder instanceof CommentViewHolder) {
            // final so the like listener can read the comment's id.
            final VideoCommentsJsonBean.DataBean.ListBean comment = ((VideoCommentHolder) items.get(position).getValue()).getComment();
            //绑定
            ((CommentViewHolder) holder).likeButton.setSelected(comment.getIs_like() == 1);
            ((CommentViewHolder) holder).likeButton.setText(String.valueOf(comment.getLike_counts()));
            ((CommentViewHolder) holder).content.setText(comment.getRemark());
            ((CommentViewHolder) holder).publishTime.setText(comment.getCreate_time());
            ((CommentViewHolder) holder).userName.setText(comment.getUser_name());
            // The avatar uses ImageLoader's round loader, while the details row uses its circle
            // loader.
            ImageLoader.loadRoundImage(context, comment.getAvatar(), ((CommentViewHolder) holder).avatar);
            //点赞事件
            ((CommentViewHolder) holder).likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentActionListener != null) {
                        // Reads the button's selected state at tap time and asks for the opposite:
                        // a selected button sends 0 and an unselected one sends 1. Nothing in the
                        // adapter changes here.
                        int isLike = ((CommentViewHolder) holder).likeButton.isSelected() ? 0 : 1;
                        // Passes the row position so toggleLike can later be pointed at the same
                        // entry; the third argument is always 2 from this call.
                        commentActionListener.onCommentAction(position, comment.getId(), 2, isLike);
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
        // The view type comes from the entry itself; for example, an entry whose getPosition is 3
        // (TYPE_COMMENT) is drawn as a comment row.
        return items.get(position).getPosition();
    }

    /**
     * 点赞
     */
    public void toggleLike(int position) {
        // The entry at position must hold a VideoCommentHolder, or the cast throws.
        VideoCommentsJsonBean.DataBean.ListBean comment = ((VideoCommentHolder) items.get(position).getValue()).getComment();
        //点赞
        switch (comment.getIs_like()) {
            case 0:
                comment.setIs_like(1);
                comment.setLike_counts(comment.getLike_counts() + 1);
                break;
            case 1:
                comment.setIs_like(0);
                comment.setLike_counts(comment.getLike_counts() - 1);
                break;
        }
        // A full refresh rebinds the like button's selected state and count from the changed bean.
        notifyDataSetChanged();
    }

    public void addItems(List<ValueHolder> list) {
        // Appends in order, so the details entry must be added first for clearComments to keep it.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearComments() {
        //清除评论
        items = items.subList(0, 1);
        notifyDataSetChanged();
    }

    public void setCommentActionListener(CommentActionListener commentActionListener) {
        this.commentActionListener = commentActionListener;
    }

    /**
     * Holder for the single details row at the top of the list.
     */
    class VideoDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView marketName;
        private ImageView marketPic;
        private TextView location;
        private TextView description;
        private TextView distance;

        public VideoDetailsViewHolder(View itemView) {
            super(itemView);
            marketName = itemView.findViewById(R.id.tv_market_name_ac_video_detail);
            marketPic = itemView.findViewById(R.id.iv_market_pic_ac_video_detail);
            location = itemView.findViewById(R.id.tv_location_ac_video_detail);
            description = itemView.findViewById(R.id.tv_description_ac_video_detail);
            distance = itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Holder for one comment; likeButton is a TextView whose selected state shows the like and
     * whose text shows the count.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private TextView userName;
        private TextView publishTime;
        private TextView content;
        private TextView likeButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_headic_item_comment_ac_video_detail);
            userName = itemView.findViewById(R.id.tv_user_name_item_comment_ac_video_detail);
            publishTime = itemView.findViewById(R.id.tv_publish_data_item_comment_ac_video_detail);
            content = itemView.findViewById(R.id.tv_comment_item_comment_ac_video_detail);
            likeButton = itemView.findViewById(R.id.iv_like_item_comment_ac_video_detail);
        }
    }

    class CommentsTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView commentsCount;

        public CommentsTitleViewHolder(View itemView) {
            super(itemView);
            commentsCount = itemView.findViewById(R.id.tv_comments_count_ac_video_detail);
        }
    }

    /**
     * Implemented outside this adapter; receives the row position, the comment id, an action type
     * and the wanted like state.
     */
    public interface CommentActionListener {
        /**
         * 评论点击事件
         */
        void onCommentAction(int position, int commentId, int type, int isLike);
    }
}
