package com.telvelio.migo.brand;

import com.telvelio.migo.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** What the brand screens' tests share: rows of lists, finger drags, views of popups. */
public final class BrandScreens {
    private BrandScreens() {
    }

    /** Lets posted work and the next layout pass run. */
    public static void settle() {
        // idleFor moves the main looper's clock 50 ms ahead and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static View row(RecyclerView list, int position) {
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the row has no holder (for example off screen). Unlike the shop helper, this
        // neither scrolls nor waits.
        return holder == null ? null : holder.itemView;
    }

    public static void tapRow(RecyclerView list, int position) {
        TestSupport.tap(row(list, position));
        settle();
    }

    /** A tap on a view bound with xUtils' @Event, which ignores a tap within 300 ms of the last one. */
    public static void tap(View view) throws InterruptedException {
        // 350 ms is past the 300 ms window, so back-to-back taps in a test each count.
        Thread.sleep(350);
        TestSupport.tap(view);
        settle();
    }

    /** A finger drag over the view: dy > 0 pulls down (refresh), dy < 0 pushes up (load more). */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Events are 10 ms apart and the up comes at 120 ms, so the gesture has a finite
            // speed. A dy of -400 moves 40 px per step from the view's middle.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** The view with this id in a window of its own (a popup), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T popupView(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View found = root.findViewById(id);
            // Skips the screen's own window, so only a view in another window (a popup or dialog)
            // matches. The first window in the manager's order wins.
            if (found != null && root != activity.getWindow().getDecorView()) {
                return (T) found;
            }
        }
        return null;
    }
}
