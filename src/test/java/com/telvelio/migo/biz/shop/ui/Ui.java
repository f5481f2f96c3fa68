package com.telvelio.migo.biz.shop.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvelio.migo.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** What the shop tests do on screen: open screens, list rows, popups, toasts and pull gestures. */
final class Ui {
    private Ui() {
    }

    /**
     * Lets an action throw checked exceptions, which Runnable cannot, so unreachable() can wrap
     * steps that wait or talk to the server.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Starts the server replacement and waits for the app's settings. */
    static void server() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
    }

    /** Opens a screen with one int extra, as the screen before it does, once its loads have answered. */
    static <T extends Activity> T open(Class<T> screen, String extra, int value) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        // setup() takes the screen through create, start and resume, so the requests it sends on
        // start are already out when awaitAnswers() waits for them.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.awaitAnswers();
        return opened;
    }

    /** Clicks a view bound with xUtils' @Event, which drops a click within 300 ms of the last one. */
    static void tap(Activity a, int id) throws InterruptedException {
        // 310 ms is just past the 300 ms window, so two taps in a row in one test both count.
        Thread.sleep(310);
        TestSupport.tap(a.findViewById(id));
    }

    /** The screen the activity started next. */
    static Intent next(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Gives null when the next started screen is of another class, so callers can tell "opened
        // something else" from the expected screen.
        return screen.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    /**
     * True once the adapter holds exactly count rows; false after 5 s.
     */
    static boolean rows(RecyclerView list, int count) throws InterruptedException {
        return TestSupport.await(() -> list.getAdapter().getItemCount() == count, 5000);
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // A holder exists only after a layout pass follows the scroll. If none appears within 3 s,
        // the next line fails on the missing holder.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the row at this position shows the text in the view with this id. */
    static boolean shows(RecyclerView list, int position, int id, String text) throws InterruptedException {
        list.scrollToPosition(position);
        return TestSupport.await(() -> {
            // The holder is looked up again on each check, since a rebind or a later layout can
            // replace it.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && text.equals(text(row.itemView, id));
        }, 5000);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The view under root that shows exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop condition also guards the cast: for a leaf view the loop ends at once. The
        // search is depth first and returns the first match in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        return TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The content of the popup on screen. */
    static View popup() throws InterruptedException {
        // This is the latest popup of the whole application, not of one screen. The wait gives up
        // after 1 s without failing, and the content is returned either way.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.await(window::isShowing, 1000);
        return window.getContentView();
    }

    /** Whether the action opens a new loading dialog (a request) that then closes. */
    static boolean loads(Runnable action) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Dialogs are compared by identity. If the action opens no new dialog, the latest one is
        // unchanged and the result is false without waiting.
        Dialog loading = ShadowDialog.getLatestDialog();
        return loading != before && TestSupport.await(() -> !loading.isShowing(), 5000);
    }

    /** Runs the action with the app pointed at a port where nothing answers. */
    static void unreachable(Step action) throws Exception {
        // Nothing listens on port 1 of this machine, so every request fails.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            action.run();
        } finally {
            // Starting the server again points the app back at it, even when the action throws.
            TestSupport.server();
        }
    }

    /** Drags a refresh layout down past its header (refresh) or up past its footer (load more). */
    static void drag(View layout, boolean down) {
        // Starts and ends 10 px inside the layout so that every event lands within its bounds.
        // With a height of 800, a pull down runs from 10 to 790.
        float from = down ? 10 : layout.getHeight() - 10;
        float to = down ? layout.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        touch(layout, t, MotionEvent.ACTION_DOWN, from);
        // Ten moves of a tenth each, so the layout sees a gradual drag rather than a jump. With 10
        // to 790 the first move goes to 88.
        for (int i = 1; i <= 10; i++) {
            touch(layout, t, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
        }
        touch(layout, t, MotionEvent.ACTION_UP, to);
    }

    private static void touch(View view, long t, int action, float y) {
        // All events share the gesture's down time t and are placed at the layout's horizontal
        // middle.
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
