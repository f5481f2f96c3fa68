/*
 * Exercises WebActivity as the home feed opens a card. open builds it with a title, URL, guide id
 * and showBottom flag and waits for its loads; number reads a count from the bottom bar, and stat
 * reads browse and guide_count from card row 3 on the server. tap waits 350 ms before each tap.
 * Tests cover view counting, like and collect toggles that persist across reopening, the login
 * path for a logged-out user, the related-places popup, and failures for an unknown card or an
 * unreachable host.
 */
package com.telvelio.migo.biz.home.ui;

import static com.telvelio.migo.biz.home.ui.HomeViews.layout;
import static com.telvelio.migo.biz.home.ui.HomeViews.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Set in setUp so stat can read the card table directly.
     */
    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
    }

    /** A card page as the home feed opens it, once its loads have answered. */
    private WebActivity open(int card, boolean showBottom) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("WEB_TITLE", "帖子").putExtra("web_url", "https://example.com/card/" + card)
                .putExtra("guideId", card).putExtra("showBottom", showBottom);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TestSupport.awaitAnswers();
        return page;
    }

    private static int number(WebActivity page, int id) {
        String text = ((TextView) page.findViewById(id)).getText().toString();
        // Returns -1 while the text is empty or not all digits, so callers can wait for the counts
        // to arrive.
        return text.matches("\\d+") ? Integer.parseInt(text) : -1;
    }

    private int stat(String field) {
        // Always reads card 3 whatever card a page shows; a field missing from the row counts as
        // 0, giving a base for the first view.
        return server.row("cards", 3).has(field) ? server.row("cards", 3).get(field).getAsInt() : 0;
    }

    private static void awaitCounts(WebActivity page) throws InterruptedException {
        // The praise count turning into a number is taken as the point the bar's counts have
        // loaded.
        assertTrue(TestSupport.await(() -> number(page, R.id.tv_praise) >= 0, 5000));
    }

    /** xUtils drops a tap on an @Event view that comes within 300 ms of the last one, as a finger would wait. */
    private static void tap(WebActivity page, int id) throws InterruptedException {
        Thread.sleep(350);
        TestSupport.tap(page.findViewById(id));
    }

    @Test
    public void aCardPageIsCountedAndALoggedInUserLikesAndCollectsIt() throws Exception {
        TestSupport.login("13900007001");
        // Bases are taken before opening, so the check after is +1 whatever earlier tests did to
        // card 3.
        int views = stat("browse");
        int guides = stat("guide_count");
        WebActivity page = open(3, true);
        awaitCounts(page);
        int likes = number(page, R.id.tv_praise);
        int collections = number(page, R.id.tv_collect);
        // Opening the card once raises both browse and guide_count by exactly one.
        assertTrue(TestSupport.await(() -> stat("browse") == views + 1 && stat("guide_count") == guides + 1, 5000));

        tap(page, R.id.tv_praise);
        // Liking toggles: the first tap adds one and selects, the second brings the count back to
        // the original.
        assertTrue(TestSupport.await(() -> number(page, R.id.tv_praise) == likes + 1, 5000));
        assertTrue(page.findViewById(R.id.tv_praise).isSelected());
        tap(page, R.id.tv_praise);
        assertTrue(TestSupport.await(() -> number(page, R.id.tv_praise) == likes, 5000));
        tap(page, R.id.tv_collect);
        assertTrue(TestSupport.await(() -> page.findViewById(R.id.tv_collect).isSelected(), 5000));
        assertEquals(collections + 1, number(page, R.id.tv_collect));

        // Reopening reads the user's state from the server: the collect stays selected and
        // counted, while the like undone earlier stays off.
        WebActivity again = open(3, true);
        awaitCounts(again);
        assertTrue(TestSupport.await(() -> again.findViewById(R.id.tv_collect).isSelected(), 5000));
        assertFalse(again.findViewById(R.id.tv_praise).isSelected());
        assertEquals(collections + 1, number(again, R.id.tv_collect));
        tap(again, R.id.tv_collect);
        assertTrue(TestSupport.await(() -> number(again, R.id.tv_collect) == collections, 5000));

        // The card's details fail to load; liking and collecting it still work.
        TestSupport.answeringError("cardDetails", 1, () -> {
            WebActivity failed = open(3, true);
            tap(failed, R.id.tv_praise);
            assertTrue(TestSupport.await(() -> failed.findViewById(R.id.tv_praise).isSelected(), 5000));
            tap(failed, R.id.tv_collect);
            assertTrue(TestSupport.await(() -> failed.findViewById(R.id.tv_collect).isSelected(), 5000));
        });
    }

    @Test
    public void loggedOutTheBarAsksForALoginAndThenReadsTheUsersState() throws Exception {
        // Card 5 with no login set up in this test.
        WebActivity page = open(5, true);
        awaitCounts(page);
        tap(page, R.id.tv_praise);
        // A like tap while logged out starts LoginActivity for a result instead of changing the
        // count.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(page, R.id.tv_collect);
        // The collect tap shows a toast as well, and its login request intent is kept to deliver
        // the result later.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The user signs in, having collected this card on another device.
        TestSupport.login("13900007002");
        boolean[] done = {false};
        // Collects card 5 through HttpClient as the newly signed-in user, so the server holds
        // state the page has not yet read.
        HttpClient.getInstance().post(ApiUrls.getUrl("api.v2.action.changeShopCollectState"),
                new ApiUrls.RequestParams(page).put("token", UserUtils.getToken()).put("target_id", 5)
                        .put("type", 2).put("state", 1).build(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        done[0] = true;
                    }
                });
        // The login result is delivered only after the server confirms, or the page could read the
        // state from before the collect.
        assertTrue(TestSupport.await(() -> done[0], 5000));
        // Delivering RESULT_SUCCESS for the kept login request makes the page read the user's
        // state again, which is now selected.
        shadowOf(page).receiveResult(login, LoginActivity.RESULT_SUCCESS, null);
        assertTrue(TestSupport.await(() -> page.findViewById(R.id.tv_collect).isSelected(), 5000));
    }

    @Test
    public void relatedPlacesListShopsThenMarketsEachCollectableAndOpeningItsDetails() throws Exception {
        TestSupport.login("13900007003");
        WebActivity page = open(1, true);
        awaitCounts(page);
        // tv_sample opens a popup whose content view is the related-places list.
        tap(page, R.id.tv_sample);
        RecyclerView list = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup list is laid out by hand so view holders exist for the positions read below.
        layout(list);
        // Card 1 has three related places, shops first, with the market at position 2.
        assertEquals(3, list.getAdapter().getItemCount());
        View shop = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星巴克(觅购中心店)", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
        View market = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("觅购中心", ((TextView) market.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, opened(page, shop).getIntExtra("shop_id", 0));
        Intent details = opened(page, market);
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("market_id", 0));

        TestSupport.tap(market.findViewById(R.id.tv_collect_state));
        // Laying out again on each poll keeps the row read bound to the adapter's current data.
        assertTrue(TestSupport.await(() -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_collect_state).isSelected();
        }, 5000));
        // After clearing the login, a collect tap on row 1 is refused with a toast, checked at
        // once without waiting.
        UserUtils.clearUserInfo(page);
        TestSupport.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_collect_state));
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOrUnreachableCardLeavesNoRelatedPlacesAndAPlainPageHasNoBar() throws Exception {
        WebActivity unknown = open(99, true);
        // Card 99 is not in the server data, so the page toasts and leaves the related-places
        // button not clickable.
        assertTrue(TestSupport.await(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(unknown.findViewById(R.id.tv_sample).isClickable());
        // Port 1 on loopback refuses connections; this wait is the longer 10 seconds, and the
        // finally block calls TestSupport.server() again.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            WebActivity unreachable = open(1, true);
            assertTrue(TestSupport.await(() -> "加载帖子详情失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(unreachable.findViewById(R.id.tv_sample).isClickable());
        } finally {
            TestSupport.server();
        }
        // With showBottom false the bottom bar is gone.
        assertEquals(View.GONE, open(1, false).findViewById(R.id.ll_bottom).getVisibility());
    }
}
