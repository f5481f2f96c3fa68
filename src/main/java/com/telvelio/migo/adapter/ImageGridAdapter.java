/*
 * Drives a RecyclerView of picked pictures followed by an add cell. Positions below the list size
 * are pictures loaded with Glide, and the one position past the end is the add cell. getItemCount
 * and getItemViewType agree on that split, and onBindViewHolder sends taps to the add listener or
 * the image listener. None of the setters refreshes the view, so callers call notifyDataSetChanged
 * after changing the list or the maximum.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures followed by an add cell; the add cell is left out once the grid holds
 * the maximum. Cells are square and built in code.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    /**
     * Only the two values' being different matters; getItemViewType returns one of them.
     */
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    private final Context context;
    private final OnAddPicClickListener addPicClickListener;
    private OnImageClickListener imageClickListener;
    /**
     * Starts empty, but setList may store null, which every method here counts as zero pictures.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on shown items; once the list reaches it, getItemCount drops the add cell.
     */
    private int selectMax = 9;

    public ImageGridAdapter(Context context, OnAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    /** Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged. */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9: 3 pictures give 4 items (3 plus the add cell), 9 give 9 with no add
        // cell; a list longer than selectMax still shows every picture.
        int size = list == null ? 0 : list.size();
        return size < selectMax ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list, position 0 is the add cell, matching the count of 1 from getItemCount.
        return list == null || position >= list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height makes each cell square, as tall as the
                // column width.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // 4 dp in pixels, truncated; at density 3.0 this is 12 px.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content;
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            add.setTextColor(0xFF999999);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFF0F0F0);
            content = add;
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content = image;
        }
        cell.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The holder keeps the inner view so binding can reach the ImageView without a lookup.
        return new Holder(cell, content);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The add cell returns early; its content is a TextView, so the ImageView cast below would
        // fail for it.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicClickListener != null) addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // Uses the compressed file when the media is marked compressed, otherwise the source path.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).apply(RequestOptions.centerCropTransform())
                .into((ImageView) holder.content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The position is read at tap time, not at bind time, so it follows later
                    // moves; it is -1 (NO_POSITION) if the item was removed before the next
                    // layout.
                    imageClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View content;

        Holder(View itemView, View content) {
            super(itemView);
            this.content = content;
        }
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnImageClickListener {
        void onItemClick(int position, View v);
    }
}
