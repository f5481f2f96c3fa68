package com.telvelio.migo.biz.home.ui;

import com.telvelio.migo.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


/** What the home area's tests do to views: lay a list out in full, pull it, tap a view. */
public final class HomeViews {
    private HomeViews() {
    }

    /** Lays the view out tall enough for every row of a list to be bound. */
    public static void layout(View view) {
        // The height of 20000 lets the RecyclerView bind every row at once.
        // findViewHolderForAdapterPosition returns null for rows that were never bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
    }

    /** A finger drag on a refresh layout: dy > 0 pulls down to refresh, dy < 0 pushes up to load more. */
    public static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // Down at 100, a quarter step, the full step, then up where the drag ended. With dy = -400
        // the y values are 100, 0, -300, -300. The 300 offset below turns these into 400, 300, 0,
        // 0.
        int[] ys = {100, 100 + dy / 4, 100 + dy, 100 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 50, 300 + ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the view and answers the screen it started from the activity. */
    public static Intent opened(Activity activity, View view) {
        // Clearing first means a screen started before the tap can't be returned in place of the
        // one the tap opens.
        shadowOf(activity).clearNextStartedActivities();
        TestSupport.tap(view);
        return shadowOf(activity).getNextStartedActivity();
    }
}
