/*
 * Tests the search screen opened from the home tab: hot market and shop words, search history kept
 * per device or per signed-in user, results for a typed word, and failure handling. Each test
 * saves its own device id, which keeps each test's history apart from the others'. open builds the
 * screen, waits for all pending answers and requires the hot-market tags to be filled before it
 * returns. send types a word, fires the send action and requires the results list to be visible.
 * historyShown only looks at the first history tag, so each check depends on the order the screen
 * shows.
 */
package com.telvelio.migo.biz.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // At 觅购中心.
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    private static MainTabSearchActivity open(Intent intent) throws Exception {
        MainTabSearchActivity a = Robolectric.buildActivity(MainTabSearchActivity.class, intent).setup().get();
        TestSupport.awaitAnswers();
        // Fails early if the hot-word answer never came, before any test looks at history or
        // results.
        assertTrue(((ViewGroup) a.findViewById(R.id.fl_market_hint)).getChildCount() > 0);
        return a;
    }

    private static MainTabSearchActivity open() throws Exception {
        return open(null);
    }

    private static void send(MainTabSearchActivity a, String word) throws Exception {
        EditText input = a.findViewById(R.id.et_search_shop);
        input.setText(word);
        // Starts the search the same way the keyboard's send key does on this screen.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.awaitAnswers();
        assertEquals(View.VISIBLE, a.findViewById(R.id.recyclerview_result).getVisibility());
    }

    private static RecyclerView results(MainTabSearchActivity a) {
        return a.findViewById(R.id.recyclerview_result);
    }


    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) TestSupport.row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        TestSupport.tap(TestSupport.row(list, position));
    }

    /**
     * The history section must be visible and must have the word as its first tag. A hidden
     * container that still holds tags does not count.
     */
    private static boolean historyShown(MainTabSearchActivity a, String word) {
        ViewGroup tags = a.findViewById(R.id.fl_history_hint);
        return a.findViewById(R.id.rl_history).getVisibility() == View.VISIBLE && tags.getChildCount() > 0
                && ((TextView) tags.getChildAt(0)).getText().toString().equals(word);
    }

    @Test
    public void homeSearchBarOpensHotWordsAndTheDeviceHistoryWhichClears() throws Exception {
        UserUtils.saveDeviceId("search-device-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the home search bar must start this screen. Its intent is then used to build the
        // screen, so it opens with whatever the home tab sent.
        TestSupport.tap(main.findViewById(R.id.rl_search));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTabSearchActivity.class.getName(), next.getComponent().getClassName());

        MainTabSearchActivity a = open(next);
        assertEquals(6, ((ViewGroup) a.findViewById(R.id.fl_market_hint)).getChildCount());
        assertEquals(6, ((ViewGroup) a.findViewById(R.id.fl_shop_hint)).getChildCount());
        // A fresh device id starts with no history, so the history section is hidden.
        assertTrue(TestSupport.await(() -> a.findViewById(R.id.rl_history).getVisibility() == View.GONE, 5000));

        // A hot shop searches and goes into this device's history.
        TextView hotShop = (TextView) ((ViewGroup) a.findViewById(R.id.fl_shop_hint)).getChildAt(0);
        // The word is read before the tap, so history is checked against the exact text of the
        // tapped tag.
        String word = hotShop.getText().toString();
        TestSupport.tap(hotShop);
        assertTrue(TestSupport.await(() -> historyShown(a, word), 5000));
        // Clearing the input switches from the results back to the hint scroll view.
        TestSupport.tap(a.findViewById(R.id.ib_clear_content));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollView).getVisibility());

        // A reopened screen still shows the word, so it was kept for this device and not only in
        // the first screen.
        MainTabSearchActivity again = open();
        assertTrue(TestSupport.await(() -> historyShown(again, word), 5000));
        TestSupport.tap(again.findViewById(R.id.ib_clear_history));
        assertTrue(TestSupport.await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, again.findViewById(R.id.rl_history).getVisibility());

        // A third screen confirms the history stays empty after the clear and a reopen.
        MainTabSearchActivity cleared = open();
        assertTrue(TestSupport.await(() -> cleared.findViewById(R.id.rl_history).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void aTypedWordShowsNearestMarketsAndThreeShopsSavesItAndOpensEachRow() throws Exception {
        UserUtils.saveDeviceId("search-device-2");
        MainTabSearchActivity a = open();
        send(a, "大悦城");
        RecyclerView list = results(a);
        // Two markets, nearest first, then three of the twelve shops and the row to the rest.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("西单大悦城", text(list, 0, R.id.tv_name));
        assertEquals("朝阳大悦城", text(list, 1, R.id.tv_name));
        assertEquals("西单大悦城", text(list, 2, R.id.tv_market_name));
        assertEquals("查看更多店铺", text(list, 5, R.id.tv_title));
        assertTrue(TestSupport.await(() -> historyShown(a, "大悦城"), 5000));

        click(list, 0);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketDetailsActivity.class.getName(), market.getComponent().getClassName());
        // Row 0, the nearer market, carries id 3.
        assertEquals(3, market.getIntExtra("market_id", 0));
        click(list, 2);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        // Only a lower bound is asserted for the shop id.
        assertTrue(shop.getIntExtra("shop_id", 0) >= 13);
        click(list, 5);
        Intent more = shadowOf(a).getNextStartedActivity();
        // The more-shops row passes the word under searchName, while the more-markets row further
        // down uses search_name; the two keys differ.
        assertEquals(SearchShopResultActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("大悦城", more.getStringExtra("searchName"));

        // A second word replaces the rows of the first.
        send(a, "大街");
        RecyclerView markets = results(a);
        // Polled because the rows of the first word are only replaced once the new answer arrives;
        // with four rows, position 3 is the row to more markets.
        assertTrue(TestSupport.await(() -> markets.getAdapter().getItemCount() == 4, 5000));
        assertEquals("王府中环", text(markets, 0, R.id.tv_name));
        click(markets, 3);
        Intent moreMarkets = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchMarketResultActivity.class.getName(), moreMarkets.getComponent().getClassName());
        assertEquals("大街", moreMarkets.getStringExtra("search_name"));
        // Reopened, the history keeps the order the screen showed: the first word first.
        assertTrue(historyShown(open(), "大悦城"));
    }

    @Test
    public void aWordWithNoMatchShowsAnEmptyListAndAFailureAToast() throws Exception {
        UserUtils.saveDeviceId("search-device-3");
        MainTabSearchActivity a = open();
        send(a, "无此商场");
        assertEquals(0, results(a).getAdapter().getItemCount());

        MainTabSearchActivity b = open();
        // Pointing api.host at a closed local port makes the next request fail; the call in
        // finally puts the server back for the tests that follow.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            EditText input = b.findViewById(R.id.et_search_shop);
            input.setText("星巴克");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertTrue(TestSupport.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // On failure the screen stays on the hint view instead of switching to the results.
            assertEquals(View.VISIBLE, b.findViewById(R.id.scrollView).getVisibility());
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void aSignedInUserHasItsOwnHistoryAndAStaleTokenShowsNone() throws Exception {
        UserUtils.saveDeviceId("search-device-4");
        // Once signed in, history is kept for the user rather than for the device.
        TestSupport.login("13900000801");
        MainTabSearchActivity a = open();
        send(a, "星巴克");
        assertTrue(TestSupport.await(() -> historyShown(a, "星巴克"), 5000));

        MainTabSearchActivity again = open();
        assertTrue(TestSupport.await(() -> historyShown(again, "星巴克"), 5000));
        TestSupport.tap(again.findViewById(R.id.ib_clear_history));
        assertTrue(TestSupport.await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A token the server no longer knows (103) shows none of the user's history.
        TestSupport.login("13900000802");
        MainTabSearchActivity b = open();
        send(b, "喜茶");
        assertTrue(TestSupport.await(() -> historyShown(b, "喜茶"), 5000));
        // From here the history request carries a token the server rejects, and the screen must
        // show no tags, not the previous user's.
        UserUtils.setToken("stale-token");
        MainTabSearchActivity stale = open();
        // Checked at once, not polled, because open has already waited for every answer.
        assertEquals(0, ((ViewGroup) stale.findViewById(R.id.fl_history_hint)).getChildCount());
    }
}
