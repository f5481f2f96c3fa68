package com.telvelio.migo.biz.market.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvelio.migo.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the market screens' tests read and tap: list rows, popups, toasts. */
public final class Screens {
    private Screens() {
    }


    public static View row(RecyclerView list, int position) {
        return TestSupport.row(list, position);
    }

    /** A tap on a view wired with @Event. */
    public static void click(View view) throws Exception {
        TestSupport.tap(view);
    }

    /** A screen as another one starts it (start is given a running activity), once its loads have answered. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) throws InterruptedException {
        // A plain host lets the screen's own start() build the real intent with its extras; the
        // screen is then built from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        T screen = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
        // Callers get the screen only after its first loads have answered.
        TestSupport.awaitAnswers();
        return screen;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The list inside the popup shown last. */
    public static RecyclerView popupList(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Id 0 means the list is the first child of the popup's root; otherwise it is found by id,
        // for popups that hold several lists.
        return id == 0 ? (RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)
                : (RecyclerView) popup.getContentView().findViewById(id);
    }

    public static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds and fails the test instead of returning false.
        assertTrue(TestSupport.await(condition, 10000));
    }
}
