/*
 * Drives the find tab against the server replacement. Its first page holds 20 rows merged from the
 * cards and videos tables, with the most-browsed item first. Load more brings in every row of both
 * tables, a pull goes back to one page, and tapping rows opens the web screen or the video details
 * screen with the right extras. The other tests put a FindFragment alone in a bare
 * FragmentActivity, so that no other tab's toast interferes. Those tests check that an unknown
 * card type is shown as a big card, that an empty feed gives a toast, and that a failed load shows
 * the no-network tip and recovers on a pull. Tests that edit the server's data or api.host put
 * them back in finally blocks.
 */
package com.telvelio.migo.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvelio.migo.MainActivity;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.find.ui.VideoDetailsActivity;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.LoadingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * The server replacement from TestSupport.server; the tests read its tables and edit them in
     * place to shape the feed.
     */
    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        // awaitConfig comes after the server, because the settings are fetched from it.
        server = TestSupport.server();
        TestSupport.awaitConfig();
    }

    @After
    public void tearDown() {
        LoadingUtils.dismiss();
    }

    /** A finger drag over the view by dy pixels (negative: up), as a user pulls to refresh or to load more. */
    public static void drag(View view, float dy) {
        // All events share the down time t; the moves are timed 10 ms apart and the up comes at t
        // + 120. The finger starts at the centre and ends dy away, in ten equal steps. With dy =
        // -600 on a view 1000 px tall, y runs from 500 down to -100 in steps of 60 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of a row's views. */
    public static String texts(View view) {
        // Each text is followed by a space so that adjacent texts stay apart. Groups are walked
        // depth-first, and views that are neither text views nor groups add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. Measuring and laying out at the list's current
        // size runs the layout pass at once, so the holder exists before it is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View findTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_find);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no find tab");
    }

    @Test
    public void theFindTabPagesCardsAndVideosAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = findTab(main);
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // The first page holds 20 rows.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 20, 10000));

        // The most-browsed row across both tables is found; with a strict greater-than, the first
        // row met wins a tie.
        JsonObject top = null;
        for (String table : new String[]{"cards", "videos"}) {
            for (JsonObject row : MigoServer.rows(server.table(table))) {
                if (top == null || row.get("browse").getAsInt() > top.get("browse").getAsInt()) {
                    top = row;
                }
            }
        }
        // The first row must show both the name and the browse count of that most-browsed item.
        String first = texts(row(list, 0));
        assertTrue(first, first.contains(top.get("name").getAsString()) && first.contains(top.get("browse").getAsString()));

        // Scrolling to the last row, then pushing up, loads more until the list holds every card
        // and video on the server.
        row(list, 19);
        drag(tab.findViewById(R.id.refresh_widget), -600);
        int all = server.table("cards").size() + server.table("videos").size();
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == all, 10000));
        row(list, 0);
        // From the top, a pull down resets the list to one page of 20.
        drag(tab.findViewById(R.id.refresh_widget), 600);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 20, 10000));

        // The test expects the most-browsed item to be a card, since tapping row 0 must open the
        // web screen with that item's id and url.
        TestSupport.tap(row(list, 0));
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(top.get("id").getAsInt(), card.getIntExtra("guideId", 0));
        assertEquals(top.get("url").getAsString(), card.getStringExtra("web_url"));
        assertTrue(card.getBooleanExtra("showBottom", false));

        // View type 3 marks a video row; the scan stops at the first one.
        int video = 0;
        while (list.getAdapter().getItemViewType(video) != 3) {
            video++;
        }
        View videoRow = row(list, video);
        TestSupport.tap(videoRow);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The video_id extra names the server row whose name the tapped row must show.
        JsonObject shown = server.row("videos", details.getIntExtra("video_id", 0));
        assertTrue(texts(videoRow).contains(shown.get("name").getAsString()));
    }

    @Test
    public void aCardOfAKindTheAppDoesNotKnowShowsAsABigCardAndOpens() throws Exception {
        // Card 7 is given type 3, a kind the app does not know, and is reset to type 1 in finally.
        JsonObject card = server.row("cards", 7);
        card.addProperty("type", 3);
        try {
            View tab = findTabAlone();
            RecyclerView list = tab.findViewById(R.id.recyclerview);
            assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 20, 10000));
            int at = 0;
            // The rows are scanned until one shows the changed card's name. View type 1 is the big
            // card, and tapping it still opens its url.
            while (!texts(row(list, at)).contains(card.get("name").getAsString())) {
                at++;
            }
            assertEquals(1, list.getAdapter().getItemViewType(at));
            TestSupport.tap(row(list, at));
            // Here the tab sits alone, so the started activity is read from the tab's own host
            // activity.
            Intent opened = shadowOf((FragmentActivity) tab.getContext()).getNextStartedActivity();
            assertEquals(card.get("url").getAsString(), opened.getStringExtra("web_url"));
        } finally {
            card.addProperty("type", 1);
        }
    }

    /** The find tab alone, so that no other tab's toast comes between. */
    private static View findTabAlone() {
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment find = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        return find.getView();
    }

    @Test
    public void anEmptyFeedToastsAndAFailureShowsTheNoNetworkTip() throws Exception {
        // Both tables are kept and replaced with empty arrays, so the feed comes back empty and
        // the empty-feed toast shows; they are put back in finally.
        JsonArray cards = server.table("cards");
        JsonArray videos = server.table("videos");
        server.data.add("cards", new JsonArray());
        server.data.add("videos", new JsonArray());
        try {
            findTabAlone();
            assertTrue(TestSupport.await(() -> "暂无发现内容".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.data.add("cards", cards);
            server.data.add("videos", videos);
        }

        // Port 1 answers nothing, so the load fails and the tip shows the network error text.
        // TestSupport.server() in finally puts the app back on the server replacement.
        System.setProperty("api.host", "http://127.0.0.1:1");
        View tab;
        try {
            tab = findTabAlone();
            View tip = tab.findViewById(R.id.ll_tip);
            assertTrue(TestSupport.await(() -> tip.getVisibility() == View.VISIBLE, 10000));
            assertEquals(tab.getContext().getString(R.string.net_error), ((TextView) tab.findViewById(R.id.tv_tip)).getText());
        } finally {
            TestSupport.server();
        }
        // back on the network, a pull shows the feed again
        drag(tab.findViewById(R.id.refresh_widget), 600);
        // After the pull, the feed refills to 20 rows and the tip is hidden again.
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 20, 10000));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_tip).getVisibility());
    }
}
