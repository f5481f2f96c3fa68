/*
 * Robolectric tests for widgets built outside their activities. drag sends a down, ten moves and
 * an up event so that SuperSwipeRefreshLayout sees a pull or a push. showsState checks whether a
 * text view's colour, compound drawables or background differ between a state and no state, and it
 * is run on a table of layout, view and state triples. The last test drives ImageGridAdapter's
 * view holders directly to check its add cell and the count limit.
 */
package com.telvelio.migo.widget;

import com.telvelio.migo.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ImageGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * The moves are evenly spaced tenths of the distance 10 ms apart, so a drag from 100 to 700
     * passes 160, 220 and so on up to 700. The up event comes at 200 ms.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void refreshLayoutReportsAPullAtTheTopAndAPushAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperSwipeRefreshLayout layout = new SuperSwipeRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        // Measuring and laying out by hand at 480 by 800 gives the layout and its list a size
        // before any touch event is dispatched.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        // calls[0] counts pull refreshes and calls[1] counts pushes to load more.
        final int[] calls = new int[2];
        layout.setOnPullRefreshListener(() -> calls[0]++);
        layout.setOnPushLoadMoreListener(() -> calls[1]++);

        drag(layout, 100, 700);
        assertEquals(1, calls[0]);
        // The refresh is ended before the push, and the load-more is ended later, so each drag
        // starts from an idle layout.
        layout.setRefreshing(false);
        drag(layout, 700, 100);
        assertEquals(1, calls[1]);
        layout.setLoadMore(false);
        // A 20-pixel drag from the top is expected to add no call, so the total stays at 2.
        drag(layout, 100, 120);
        assertEquals("a short drag reports nothing", 2, calls[0] + calls[1]);
    }

    /** Whether the view's text colour, background or a drawable beside its text changes with the state. */
    private static boolean showsState(TextView view, int state) {
        // An empty state set stands for the off state.
        int[] on = {state};
        int[] off = {};
        if (view.getTextColors().getColorForState(on, 0) != view.getTextColors().getColorForState(off, 0)) {
            return true;
        }
        // getCompoundDrawablesRelative gives four slots with null for an empty side, and the
        // background may be null too, which the null check below skips.
        List<Drawable> drawables = new ArrayList<>(Arrays.asList(view.getCompoundDrawablesRelative()));
        drawables.add(view.getBackground());
        for (Drawable d : drawables) {
            // setState returns true only when the new state changes the drawable's look.
            // getCurrent is then compared by identity before and after going back to the off
            // state, which selector drawables such as StateListDrawable can show.
            if (d != null && d.setState(on)) {
                Drawable shown = d.getCurrent();
                d.setState(off);
                if (shown != d.getCurrent()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void controlsWhoseStateTheCodeSetsLookDifferentOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int selected = android.R.attr.state_selected;
        int checked = android.R.attr.state_checked;
        // Each row holds a layout, a text view inside it, and the state attribute the view should
        // show.
        int[][] controls = {
                {R.layout.activity_web, R.id.tv_praise, selected}, {R.layout.activity_web, R.id.tv_collect, selected},
                {R.layout.item_card_relate_shop, R.id.tv_collect_state, selected},
                {R.layout.item_card_relate_market, R.id.tv_collect_state, selected},
                {R.layout.activity_my_collections, R.id.rb_market, checked}, {R.layout.activity_my_collections, R.id.rb_card, checked},
                {R.layout.activity_shop_details, R.id.rb_info, checked}, {R.layout.activity_shop_details, R.id.rb_comment, checked},
                {R.layout.activity_market_details, R.id.rb_comment, checked}, {R.layout.activity_find_market, R.id.tv_category, selected}};
        for (int[] c : controls) {
            TextView view = LayoutInflater.from(activity).inflate(c[0], null).findViewById(c[1]);
            // The message names the view and its layout by resource entry name, so a failure
            // points at the row of the table.
            assertTrue(activity.getResources().getResourceEntryName(c[1]) + " in " + activity.getResources().getResourceEntryName(c[0]),
                    showsState(view, c[2]));
        }
    }

    @Test
    public void imageGridShowsTheAddCellUntilTheLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] added = new boolean[1];
        ImageGridAdapter adapter = new ImageGridAdapter(activity, () -> added[0] = true);
        List<LocalMedia> pictures = new ArrayList<>();
        adapter.setList(pictures);
        adapter.setSelectMax(3);
        // An empty list with a limit of 3 still has one item, the add cell.
        assertEquals(1, adapter.getItemCount());
        RecyclerView.Adapter raw = adapter;
        // Going through the raw RecyclerView.Adapter type lets the test create and bind the holder
        // for position 0 without the adapter's generic holder type.
        RecyclerView.ViewHolder addCell = raw.onCreateViewHolder(new RecyclerView(activity), adapter.getItemViewType(0));
        raw.onBindViewHolder(addCell, 0);
        TestSupport.tap(addCell.itemView);
        assertTrue(added[0]);
        // The pictures are added to the same list given to setList, and the count below is
        // expected to follow them without another setList call.
        for (int i = 0; i < 3; i++) {
            pictures.add(new LocalMedia("/sdcard/p" + i + ".png", "image/png", null));
        }
        // Three pictures at a limit of 3 give a count of 3, so no add cell follows them.
        assertEquals(3, adapter.getItemCount());
        assertFalse(adapter.getItemViewType(2) == adapter.getItemViewType(3));
    }
}
