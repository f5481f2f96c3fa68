/*
 * Shows a search-suggestion list that mixes four row kinds (hot title, history title, hot word and
 * history word) in one flat list of ValueHolder items, where each item's getPosition() value is
 * its view type. onCreateViewHolder inflates a layout per type. onBindViewHolder casts the item's
 * value to DescHolder for titles and NameHolder for words, then wires clicks to two optional
 * listeners. The history section must come last: clearHistory cuts the list at the first history
 * title, and addHistoryWord appends to the end. Every change calls notifyDataSetChanged.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.holder.DescHolder;
import com.telvelio.migo.holder.NameHolder;
import com.telvelio.migo.holder.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchShopAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * These constants are both the view types and the values stored in each item's position field.
     * getItemViewType returns that field directly, so the two must match.
     */
    public static final int TYPE_HOT_TITLE = 1;
    public static final int TYPE_HISTORY_TITLE = 2;
    public static final int TYPE_HOT_HINT = 3;
    public static final int TYPE_HISTORY_HINT = 4;

    private List<ValueHolder> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public SearchShopAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the four type constants maps to its own layout and holder class.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TYPE_HOT_TITLE:
                itemView = inflater.inflate(R.layout.item_market_search_shop_hot_title, parent
                        , false);
                holder = new HotTitleHolder(itemView);
                break;
            case TYPE_HISTORY_TITLE:
                itemView = inflater.inflate(R.layout.item_market_search_shop_history_title
                        , parent, false);
                holder = new HistoryTitleHolder(itemView);
                break;
            case TYPE_HOT_HINT:
                itemView = inflater.inflate(R.layout.item_market_search_shop_hot_hint, parent
                        , false);
                holder = new HotHintHolder(itemView);
                break;
            case TYPE_HISTORY_HINT:
                itemView = inflater.inflate(R.layout.item_market_search_shop_history_hint, parent
                        , false);
                holder = new HistoryHintHolder(itemView);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class. The casts below require title items to carry a DescHolder
        // and word items a NameHolder; any other value throws ClassCastException.
        if (holder instanceof HotTitleHolder) {
            HotTitleHolder titleHolder = (HotTitleHolder) holder;
            DescHolder title = (DescHolder) items.get(position).getValue();
            titleHolder.textView.setText(title.getDesc());
        } else if (holder instanceof HistoryTitleHolder) {
            HistoryTitleHolder titleHolder = (HistoryTitleHolder) holder;
            DescHolder title = (DescHolder) items.get(position).getValue();
            titleHolder.titleView.setText(title.getDesc());
            // The clear listener is read when the click happens, so a listener set after binding
            // still gets the click. While it is null, the click does nothing.
            titleHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearListener != null) {
                        clearListener.onClearClick();
                    }
                }
            });
        } else if (holder instanceof HotHintHolder){
            HotHintHolder hintHolder = (HotHintHolder) holder;
            final NameHolder word = (NameHolder) items.get(position).getValue();
            hintHolder.textView.setText(word.getName());
            hintHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotWordListener != null) {
                        // Hot words and history words go to the same listener. The boolean tells
                        // them apart: true here, false for history rows.
                        hotWordListener.onWordClick(word.getName(), true);
                    }
                }
            });
        } else if (holder instanceof HistoryHintHolder) {
            HistoryHintHolder hintHolder = (HistoryHintHolder) holder;
            final NameHolder word = (NameHolder) items.get(position).getValue();
            hintHolder.textView.setText(word.getName());
            hintHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotWordListener != null) {
                        hotWordListener.onWordClick(word.getName(), false);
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
        ValueHolder item = items.get(position);
        // getPosition() holds the row's view type, not an adapter position.
        return item.getPosition();
    }

    /**
     * Appends without removing duplicates, after any rows already present.
     */
    public void appendItems(List<ValueHolder> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the rows before the first history title and drops that title and everything after
     * it. For example, with [hot title, hot word, hot word, history title, history word], the
     * title is found at i=3 and the first three rows are kept. If there is no history title,
     * nothing changes and no notification is sent.
     */
    public void clearHistory() {
        for (int i = 0; i < items.size(); i++) {
            ValueHolder item = items.get(i);
            if (item.getPosition() == TYPE_HISTORY_TITLE) {
                // items now refers to a subList view of the previous list, and later additions go
                // through that view.
                items = items.subList(0, i);
                notifyDataSetChanged();
                // Stops at the first history title, since the list has just been replaced.
                break;
            }
        }
    }

    public void addHistoryWord(String word) {
        // Collects the type of every row, only to check whether a history title already exists.
        List<Integer> positionList = new ArrayList<>();
        for (ValueHolder holder : items) {
            positionList.add(holder.getPosition());
        }

        // A new word is always added at the end, and repeated words get repeated rows. For
        // example, on a list with no history section, adding a word appends two rows: the title,
        // then the word.
        if (positionList.contains(TYPE_HISTORY_TITLE)) {
            items.add(new ValueHolder(new NameHolder(word), TYPE_HISTORY_HINT));
        } else {
            // The title text is a fixed string, not taken from the data.
            items.add(new ValueHolder(new DescHolder("历史记录"), TYPE_HISTORY_TITLE));
            items.add(new ValueHolder(new NameHolder(word), TYPE_HISTORY_HINT));
        }
        notifyDataSetChanged();
    }

    static class HotTitleHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HotTitleHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
        }
    }

    static class HistoryTitleHolder extends RecyclerView.ViewHolder {
        private ImageButton clearButton;
        private TextView titleView;

        public HistoryTitleHolder(View itemView) {
            super(itemView);
            clearButton = itemView.findViewById(R.id.ib_clear_history);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    static class HotHintHolder extends RecyclerView.ViewHolder {
        private TextView textView;


        public HotHintHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_hot_name);
        }

    }

    static class HistoryHintHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HistoryHintHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_history_name);
        }
    }

    /**
     * Called when the history title's clear button is pressed. The adapter does not remove any
     * rows itself; clearing is left to the listener, for example by calling clearHistory.
     */
    public interface ClearHistoryListener {
        void onClearClick();
    }

    public void setClearListener(ClearHistoryListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Receives clicks from both kinds of word row. isHotWord is true for hot words and false for
     * history words.
     */
    public interface HotWordClickListener {
        void onWordClick(String word, boolean isHotWord);
    }

    public void setHotWordListener(HotWordClickListener hotWordListener) {
        this.hotWordListener = hotWordListener;
    }

    /**
     * Both listeners stay null until their setters are called, and while null the matching clicks
     * are ignored.
     */
    private ClearHistoryListener clearListener;
    private HotWordClickListener hotWordListener;
}
