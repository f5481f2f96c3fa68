/*
 * Shows each string of a caller-supplied list in a text view from item_test, with no click
 * handling.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.R;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestHolder> {
    private Context context;
    private List<String> items;

    public TestAdapter(Context context, List<String> items) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so getItemCount and binding read
        // whatever it holds now. The adapter never calls notifyDataSetChanged, so a caller that
        // changes the list must notify it.
        this.items = items;
    }

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TestHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public TestHolder createHolder(ViewGroup parent, int viewType) {
        // A LayoutInflater is obtained from context each time a holder is created, not stored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_test, parent, false);
        return new TestHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(TestHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    public class TestHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TestHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
