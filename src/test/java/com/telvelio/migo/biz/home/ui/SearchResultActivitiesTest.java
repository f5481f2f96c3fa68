/*
 * Drives the two search-result screens the way MainTabSearchActivity opens them, against the test
 * server. open builds the search screen, captures the intent a result screen's start method
 * records, builds that screen from it and waits for its loads. list waits for an exact row count,
 * text reads one cell, and drag feeds a synthetic down, move, move, up gesture into the refresh
 * layout to trigger a refresh or a load-more. The tests check the order and paging of markets and
 * shops, the details intents their rows start, and the failure toast when the host points to a
 * closed port.
 */
package com.telvelio.migo.biz.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivitiesTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and a loaded config, and the fixed coordinates below make
        // shown distances such as 0.61km for the first market repeatable.
        TestSupport.server();
        TestSupport.awaitConfig();
        // At 觅购中心.
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    /** The screen as MainTabSearchActivity starts it for the word, once both screens' loads have answered. */
    private static <T extends Activity> T open(Class<T> screen, String word) throws InterruptedException {
        Activity search = Robolectric.buildActivity(MainTabSearchActivity.class).setup().get();
        // Any class other than SearchMarketResultActivity gets the shop screen's intent, so
        // callers must pass one of the two result classes.
        if (screen == SearchMarketResultActivity.class) {
            SearchMarketResultActivity.start(search, word);
        } else {
            SearchShopResultActivity.start(search, word);
        }
        // Under Robolectric the search screen only records the intent, which is then used to build
        // the result screen so it reads the same extras.
        Intent intent = shadowOf(search).getNextStartedActivity();
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.awaitAnswers();
        return opened;
    }

    private static RecyclerView list(Activity a, int rows) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Fails unless the adapter reaches exactly rows items within 5 seconds, so callers pass
        // the full expected total, such as 30 after a second page.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == rows, 5000));
        return list;
    }


    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) TestSupport.row(list, position).findViewById(id)).getText().toString();
    }

    /** A finger drag on the refresh layout: down (> 0) refreshes, up (< 0) at the list's end loads more. */
    private static void drag(Activity a, int dy) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Scroll to the edge the gesture needs, the top for a pull-down and the last row for a
        // pull-up, then wait up to a second for the list to stop being scrollable that way; a
        // timeout here is ignored.
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        TestSupport.await(() -> !list.canScrollVertically(dy > 0 ? -1 : 1), 1000);
        View layout = a.findViewById(R.id.refresh_widget);
        // An upward drag starts low enough to end at y 20: dy -400 runs from 420 to 20, while dy
        // 400 runs from 20 to 420.
        float from = dy > 0 ? 20 : 20 - dy;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // One move to a quarter of the distance, one to the full distance, then the release at the
        // same point, 10 ms apart and all at x 50.
        float[] ys = {from, from + dy / 4f, from + dy, from + dy};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void moreMarketsAreNearestFirstEndWithAnEmptyPageAndOpenTheirDetails() throws Exception {
        SearchMarketResultActivity a = open(SearchMarketResultActivity.class, "大街");
        assertEquals("商场", ((TextView) a.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = list(a, 4);
        assertEquals("王府中环", text(list, 0, R.id.tv_name));
        assertEquals("0.61km", text(list, 0, R.id.tv_distance));
        assertEquals("凯德MALL", text(list, 3, R.id.tv_name));

        // The next page is empty: the four stay.
        Dialog before = ShadowDialog.getLatestDialog();
        drag(a, -400);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(4, list(a, 4).getAdapter().getItemCount());

        // Row 1 is the second-nearest market, whose details intent carries market_id 3.
        TestSupport.tap(TestSupport.row(list, 1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("market_id", 0));
    }

    @Test
    public void moreShopsLoadPageByPageRefreshToTheFirstAndOpenTheirDetails() throws Exception {
        // Every shop's name ends in "店": 72 of them, 15 a page.
        SearchShopResultActivity a = open(SearchShopResultActivity.class, "店");
        assertEquals("店铺", ((TextView) a.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = list(a, 15);
        assertEquals("觅购中心", text(list, 0, R.id.tv_market_name));

        // A pull-up loads page two for 30 rows, a pull-down refreshes back to the first 15, and a
        // second pull-up must bring back the same sixteenth shop, so a refresh has to restart
        // paging from the first page.
        drag(a, -400);
        list(a, 30);
        String sixteenth = text(list, 15, R.id.tv_shop_name);
        drag(a, 400);
        list(a, 15);
        drag(a, -400);
        list(a, 30);
        assertEquals(sixteenth, text(list, 15, R.id.tv_shop_name));

        TestSupport.tap(TestSupport.row(list, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Only an upper bound of 6 is checked for the first row's shop id, not an exact value.
        assertTrue(next.getIntExtra("shop_id", 0) <= 6);
    }

    @Test
    public void anUnreachableServerShowsAToastOnBothScreens() throws Exception {
        // Port 1 on loopback refuses connections, so every request fails; the finally block calls
        // TestSupport.server() again whatever the asserts do.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            open(SearchMarketResultActivity.class, "大街");
            assertTrue(TestSupport.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // Clearing the toast keeps the second wait from being satisfied by the market screen's
            // toast.
            ShadowToast.reset();
            SearchShopResultActivity shops = open(SearchShopResultActivity.class, "店");
            assertTrue(TestSupport.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // A failed first load leaves the shop list with no rows.
            assertEquals(0, list(shops, 0).getAdapter().getItemCount());
        } finally {
            TestSupport.server();
        }
    }
}
