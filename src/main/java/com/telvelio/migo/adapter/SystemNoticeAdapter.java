/*
 * Lists system notices, with each row showing a notice's push time and description text.
 * setNotices replaces the whole list and addNotices appends to it, and both redraw every row. Rows
 * have no click handling.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.SystemNoticeListJsonBean;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SystemNoticeListJsonBean.DataBean.ListBean> notices = new ArrayList<>();

    public SystemNoticeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoticeHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public NoticeHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_system_notice, parent, false);
        return new NoticeHolder(view);
    }

    public void bindItem(NoticeHolder holder, int position) {
        // position indexes notices directly; there are no header rows.
        SystemNoticeListJsonBean.DataBean.ListBean item = notices.get(position);
        // The push time is shown as the bean returns it, with no formatting here.
        holder.timeView.setText(item.getPush_time());
        holder.contentView.setText(item.getDescrition());
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Clears before adding, so an empty list leaves no rows.
     */
    public void setNotices(List<SystemNoticeListJsonBean.DataBean.ListBean> items) {
        notices.clear();
        notices.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing notices without removing duplicates, so a page loaded twice
     * appears twice.
     */
    public void addNotices(List<SystemNoticeListJsonBean.DataBean.ListBean> items) {
        notices.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Static holder that keeps the time and content text views.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView contentView;

        public NoticeHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
