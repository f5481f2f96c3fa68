/*
 * Shows the user's comments in a RecyclerView, one row per bean held in an internal list.
 * onCreateViewHolder inflates the row layout, and CommentViewHolder looks up its views once.
 * onBindViewHolder fills those views from the bean at that position, builds one ImageView per
 * attached picture, and wires delete, avatar and picture taps to optional listeners. setComments,
 * addComments and removeComment change the list and then redraw every row with
 * notifyDataSetChanged.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.MCommentsJsonBean;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: the setters copy elements into it rather than keeping the caller's
     * list, so later changes to that list don't reach the rows.
     */
    private List<MCommentsJsonBean.DataBean.ListBean> comments = new ArrayList<MCommentsJsonBean.DataBean.ListBean>();
    /**
     * All three listeners may stay null. Every click handler checks its listener at the moment of
     * the tap, so a listener set after rows are bound still receives their clicks.
     */
    private OnCommentDeleteListener commentDeleteListener;
    private OnCommentImageClickListener imageClickListener;
    private OnCommentUserClickListener userClickListener;

    public CommentAdapter(Context context) {
        this.context = context;
        // Created once from the constructor's context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindComment(holder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's params are resolved against it.
        View commentView = inflater.inflate(R.layout.item_my_comment, parent, false);
        return new CommentViewHolder(commentView);
    }

    /**
     * Runs again for recycled holders, so every view it touches is set on each call, in both the
     * shown and hidden cases, to overwrite what the previous row left behind.
     */
    public void bindComment(CommentViewHolder holder, final int position) {
        // 获取个性化数据
        final MCommentsJsonBean.DataBean.ListBean bean = comments.get(position);
        final int type = bean.getType();
        // Only type 2 shows the video icon; any other value hides it.
        if (type == 2) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        holder.name.setText(bean.getComm_name());
        holder.ratingBar.setStar(bean.getTotal_score());
        holder.content.setText(bean.getRemark());
        // The like count is joined to a fixed text suffix before it reaches setText.
        holder.praiseCount.setText(bean.getClike_counts() + "人赞了我");

        // 加载评论配图
        List<MCommentsJsonBean.DataBean.ListBean.ImglistBean> images = bean.getImglist();
        // A recycled holder may still hold pictures from another comment, so the container is
        // emptied before any are added; without this, images would pile up across binds.
        holder.imageContainer.removeAllViews();
        if (images != null && images.size() > 0) {
            // One URL list per bound row, shared by all of that row's image listeners, so a tap
            // reports the whole set plus the tapped index. With three pictures, tapping the second
            // gives index 1.
            final List<String> picUrls = new ArrayList<String>();
            holder.imageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size(); i++) {
                picUrls.add(images.get(i).getPic());
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each picture gets a 12dp left padding inside a fixed 111 by 99 dp box; both
                // sizes are converted to pixels for the device density, and FIT_XY stretches the
                // image to fill the box.
                iv.setPadding(ResourceUtils.dpToPx(12.0F), 0, 0, 0);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ResourceUtils.dpToPx(111.0F), org.xutils.common.util.DensityUtil.dip2px(99.0F));
                iv.setLayoutParams(params);
                ImageLoader.loadCircleImage(context, images.get(i).getPic(), iv);
                // A final copy of the loop index is needed so the anonymous listener can capture
                // it.
                final int imagePosition = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(picUrls, imagePosition);
                        }
                    }
                });
                holder.imageContainer.addView(iv);
            }
        } else {
            // Null or empty picture lists hide the container so no blank strip remains.
            holder.imageContainer.setVisibility(View.GONE);
        }
        holder.time.setText(bean.getCreate_time());

        // 设置删除的监听
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDeleteListener != null) {
                    // Sends the position captured at bind time, the bean's id and its type. Every
                    // list change calls notifyDataSetChanged, which rebinds rows and so refreshes
                    // the captured positions.
                    commentDeleteListener.onCommentDelete(position, bean.getId(), type);
                }
            }
        });

        // 设置点击头像后的回调
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    // Passes the type first, then the bean's own id, in the order the user-click
                    // interface declares.
                    userClickListener.onUserClick(type, bean.getId());
                }
            }
        });
    }


    /**
     * Replaces the whole list. The argument must not be null, because ArrayList.addAll would
     * throw.
     */
    public void setComments(List<MCommentsJsonBean.DataBean.ListBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, but redraws all rows, not only the new ones.
     */
    public void addComments(List<MCommentsJsonBean.DataBean.ListBean> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size minus 1, or remove throws IndexOutOfBoundsException. The
     * adapter never calls this itself, so a delete listener decides when a row goes.
     */
    public void removeComment(int position) {
        comments.remove(position);
        notifyDataSetChanged();
    }

    public void setOnCommentDeleteListener(OnCommentDeleteListener commentDeleteListener) {
        this.commentDeleteListener = commentDeleteListener;
    }

    public void setOnImageClickListener(OnCommentImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOnUserClickListener(OnCommentUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Holds the row's views, found once by id, so binding does no lookups.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatar;// 头像
        private TextView name;// 名字
        private CustomRatingBar ratingBar;// 评分
        private TextView content;// 评论内容
        private LinearLayout imageContainer;// 评论配图
        private TextView time;// 时间
        private ImageButton deleteButton;
        private TextView praiseCount;// 赞我的个数
        private ImageView videoIcon;


        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_pic);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_score);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_imgs);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ib_delete);
            praiseCount = (TextView) itemView.findViewById(R.id.tv_praise_count);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    /**
     * 点击图片后的监听
     */
    public interface OnCommentImageClickListener {
        /**
         * urls holds every picture of the tapped comment in display order, and position is the
         * index of the tapped one within it.
         */
        void onImageClick(List<String> urls, int position);
    }

    public interface OnCommentDeleteListener {
        /**
         * position is the row's adapter index and can be passed straight to removeComment.
         */
        void onCommentDelete(int position, int itemId, int type);
    }


    public interface OnCommentUserClickListener {
        void onUserClick(int type, int userId);
    }
}
