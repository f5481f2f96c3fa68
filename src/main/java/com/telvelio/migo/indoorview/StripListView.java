package com.telvelio.migo.indoorview;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

/**
 * 室内图楼层切换条: a narrow vertical list of floors, hidden until the map enters an indoor map.
 */
public class StripListView extends ListView {

    public StripListView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setVisibility(INVISIBLE);
    }

    public void setStripAdapter(FloorStripAdapter adapter) {
        setAdapter(adapter);
    }
}
