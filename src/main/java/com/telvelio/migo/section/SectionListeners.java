/*
 * Callbacks for taps and long presses on group and child rows. Each receives the flat row
 * position, the group index, the child index for children, and the tapped container view.
 */
package com.telvelio.migo.section;

import android.view.View;

/**
 * 集合事件接口
 */
public interface SectionListeners {
    interface ItemLongClickListener {
        void onChildLongClick(int position, int groupIndex, int childIndex, View childItem);

        void onGroupLongClick(int position, int groupIndex, View groupItem);
    }

    interface ItemClickListener {
        void onChildClick(int position, int groupIndex, int childIndex, View childItem);

        void onGroupClick(int position, int groupIndex, View groupItem);
    }
}
