/*
 * Drives the home tab against the server replacement, with the location and city fixed in setUp so
 * that the nearest market and its distance are known in advance. One test walks the feed's blocks
 * and checks the screen and extras that each row or link opens. Another taps four banners and
 * checks each target screen by type, along with the click the server counts. A third checks that
 * the banner pager keeps three children. The last checks that the cached feed is shown when the
 * network is missing or the host fails, and that a pull from a new location refreshes it. The
 * tests use the HomeViews helpers: layout before reading rows, opened as the Intent started from a
 * tapped view, and pull as the drag on the refresh layout.
 */
package com.telvelio.migo.brand;

import static com.telvelio.migo.biz.home.ui.HomeViews.layout;
import static com.telvelio.migo.biz.home.ui.HomeViews.opened;
import static com.telvelio.migo.biz.home.ui.HomeViews.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.find.ui.VideoDetailsActivity;
import com.telvelio.migo.biz.home.ui.BusinessAreaMarketsActivity;
import com.telvelio.migo.biz.home.ui.HomeViews;
import com.telvelio.migo.biz.home.ui.FindMarketActivity;
import com.telvelio.migo.biz.home.ui.MarketEventListActivity;
import com.telvelio.migo.biz.home.ui.MoreBusinessAreaActivity;
import com.telvelio.migo.biz.home.ui.RecommendMarketListActivity;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.FindShopActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.server.MigoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MigoServer server;
    /**
     * Replaced on every openHome call, so opened always checks the latest main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
        // The fixed coordinates make the nearest-market row and its distance deterministic, and
        // the city shows in the tab's header.
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
        MiGoApplication.city = "北京";
    }

    /** Opens the main screen, whose first tab is home, and waits for its feed and every other answer. */
    private RecyclerView openHome() throws Exception {
        // Each call builds a fresh MainActivity; the offline test relies on this to reload the
        // feed under new conditions.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = null;
        // Keeps the view of the last HomeFragment found; if there is none, home stays null and the
        // city check throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        assertEquals("北京", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // After every answer has arrived and the feed is non-empty, layout binds the rows so that
        // row() finds their holders.
        TestSupport.awaitAnswers();
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() > 0, 10000));
        layout(list);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only works for positions that are laid out; otherwise the holder is null and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsEveryBlockNearestFirstAndEachRowOpensItsScreen() throws Exception {
        RecyclerView list = openHome();
        // banner, find market, themes, gap, nearest market, gap, events, 3 recommended, 2 areas, 12 cards, footer
        assertEquals(28, list.getAdapter().getItemCount());
        assertEquals("觅购中心", text(row(list, 4), R.id.tv_market_name));
        // The distance is computed from the fixed location and the market's coordinates, then
        // formatted to two decimals followed by km.
        assertEquals(String.format("%.2fkm", MigoServer.distanceKm(39.91, 116.40, 39.915, 116.404)),
                text(row(list, 4), R.id.tv_distance));
        assertEquals("西单大悦城", text(row(list, 10), R.id.tv_market_name));
        assertEquals("王府井", text(row(list, 13), R.id.tv_name_one));
        assertEquals("西单", text(row(list, 13), R.id.tv_name_two));
        assertEquals("冬季穿搭指南", text(row(list, 15), R.id.tv_title));

        assertEquals(FindMarketActivity.class.getName(), opened(main, row(list, 1)).getComponent().getClassName());
        // The first theme opens the shop finder for type 1.
        Intent theme = opened(main, ((ViewGroup) row(list, 2).findViewById(R.id.ll_theme_container)).getChildAt(0));
        assertEquals(FindShopActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(1, theme.getIntExtra("type_id", 0));
        assertEquals(1, opened(main, row(list, 4)).getIntExtra("market_id", 0));
        // The first event opens with its title and with showBottom false.
        Intent event = opened(main, ((ViewGroup) row(list, 7).findViewById(R.id.ll_discount_contaniner)).getChildAt(0));
        assertEquals("觅购中心周年庆", event.getStringExtra("WEB_TITLE"));
        assertFalse(event.getBooleanExtra("showBottom", true));
        // Row 13 holds two areas side by side; the second one opens area 2 with its name as the
        // page title.
        Intent area = opened(main, row(list, 13).findViewById(R.id.ll_area_two));
        assertEquals(BusinessAreaMarketsActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("西单", area.getStringExtra("pag_title"));
        assertEquals(2, area.getIntExtra("area_id", 0));
        Intent card = opened(main, row(list, 15));
        assertEquals(WebActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("guideId", 0));
        assertTrue(card.getBooleanExtra("showBottom", false));
        assertEquals(MarketEventListActivity.class.getName(),
                opened(main, row(list, 6).findViewById(R.id.tv_more)).getComponent().getClassName());
        assertEquals(RecommendMarketListActivity.class.getName(),
                opened(main, row(list, 8).findViewById(R.id.tv_more)).getComponent().getClassName());
        assertEquals(MoreBusinessAreaActivity.class.getName(),
                opened(main, row(list, 12).findViewById(R.id.tv_more)).getComponent().getClassName());
    }

    @Test
    public void aBannerTapIsCountedAndOpensItsTargetByType() throws Exception {
        RecyclerView list = openHome();
        ViewPager pager = row(list, 0).findViewById(R.id.viewPager);
        PagerAdapter adapter = pager.getAdapter();
        int first = pager.getCurrentItem();
        String[] screens = {WebActivity.class.getName(), MarketDetailsActivity.class.getName(),
                ShopDetailsActivity.class.getName(), VideoDetailsActivity.class.getName()};
        for (int i = 0; i < 4; i++) {
            int banner = i + 1;
            // A banner with no clicks field counts as 0 clicks.
            int clicks = server.row("banners", banner).has("clicks") ? server.row("banners", banner).get("clicks").getAsInt() : 0;
            // Page first + i is expected to be banner i + 1. Each banner type opens the screen at
            // the same index in screens, and the server's count for that banner must rise by
            // exactly one within 5 s.
            View page = (View) adapter.instantiateItem(pager, first + i);
            Intent intent = opened(main, page.findViewById(R.id.iv_banner));
            assertEquals(screens[i], intent.getComponent().getClassName());
            assertTrue(TestSupport.await(() -> server.row("banners", banner).has("clicks")
                    && server.row("banners", banner).get("clicks").getAsInt() == clicks + 1, 5000));
            if (i == 0) {
                assertEquals("https://example.com/banner1", intent.getStringExtra("web_url"));
                assertFalse(intent.getBooleanExtra("showBottom", true));
            } else if (i == 1) {
                assertEquals(3, intent.getIntExtra("market_id", 0));
            }
        }
    }

    @Test
    public void theBannerKeepsOnlyThePagesBesideTheOneShownAsItScrolls() throws Exception {
        RecyclerView list = openHome();
        ViewPager pager = row(list, 0).findViewById(R.id.viewPager);
        int first = pager.getCurrentItem();
        // After twelve page changes, the pager holds only the shown page and its two neighbours.
        for (int i = 1; i <= 12; i++) {
            pager.setCurrentItem(first + i);
        }
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void offlineOrOnAFailureTheLastFeedComesFromTheCacheAndAPullRefreshes() throws Exception {
        openHome();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The first load writes a cache file whose name contains the feed's key.
        assertTrue(TestSupport.await(() -> cache.list((dir, name) -> name.contains("handpick")).length > 0, 5000));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a new home screen still shows the cached nearest market and
        // toasts the network error; the saved network info is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("觅购中心", text(row(openHome(), 4), R.id.tv_market_name));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the host unreachable, the request fails, the failure toast shows, and the cached
        // feed stays on screen.
        System.setProperty("api.host", "http://127.0.0.1:1");
        RecyclerView list;
        try {
            list = openHome();
            assertEquals("首页数据获取失败", ShadowToast.getTextOfLatestToast());
            assertEquals("觅购中心", text(row(list, 4), R.id.tv_market_name));
        } finally {
            TestSupport.server();
        }
        // The app is back on the server in finally. Moving the location and pulling to refresh
        // replaces the nearest market, and layout runs inside the poll so that row 4 is bound
        // again each time.
        MiGoApplication.longitude = 116.455;
        MiGoApplication.latitude = 39.936;
        pull(main.findViewById(R.id.refresh_widget), 400);
        assertTrue(TestSupport.await(() -> {
            layout(list);
            return "三里屯太古里".equals(text(row(list, 4), R.id.tv_market_name));
        }, 10000));
    }
}
