/*
 * Tests the market details screen through the shared Screens helpers: open starts it from a host
 * with a market id, and commentTitle finds the comment count row by its view type. Tests check the
 * section rows and comments, the links to the route, guide, shop search and indoor map, the login
 * gate for collecting and writing, comment paging with a guest praise tied to the device, and the
 * screen closing for an unknown market or an unreachable host. setUp fixes the device id so a
 * guest praise is matched to the same device when the screen is opened again.
 */
package com.telvelio.migo.biz.market.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MarketDetailsActivityTest {

    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
        UserUtils.saveDeviceId("market-details-device");
    }

    /** The details screen as a list row opens it. */
    static MarketDetailsActivity open(int marketId) throws InterruptedException {
        return Screens.open(MarketDetailsActivity.class, host -> MarketDetailsActivity.start(host, marketId));
    }

    /** Position of the comment count row, or -1. */
    static int commentTitle(RecyclerView list) {
        for (int i = 0; i < count(list); i++) {
            // View type 10 marks the comment count row; -1 means it isn't in the list yet, so
            // callers can wait for it.
            if (list.getAdapter().getItemViewType(i) == 10) {
                return i;
            }
        }
        return -1;
    }

    private String started(MarketDetailsActivity activity, int id) throws Exception {
        // Taps the view and returns the class of the activity it started.
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheSectionsAndCommentsOnceAndLeadsOn() throws Exception {
        MarketDetailsActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.awaitAnswers();
        // Market 1 has 13 rows before the comment count and two comments after it, 16 in all; a
        // larger count would mean a page was added twice.
        assertEquals(13, commentTitle(list));
        assertEquals("no page twice", 16, count(list));
        assertEquals("(2条)", text(row(list, 13), R.id.tv_count));
        assertEquals("停车有点难，其他都不错。", text(row(list, 14), R.id.tv_comment));
        assertEquals("觅购中心", text(list, R.id.tv_market_name));
        assertEquals("星巴克(觅购中心店)", text(row(list, 9), R.id.tv_name));

        TestSupport.tap(list.findViewById(R.id.tv_road));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        TestSupport.tap(activity.findViewById(R.id.rb_comment));
        // A condition that is never true, used as a 1.5 second pause so the scroll to comments can
        // finish.
        TestSupport.await(() -> false, 1500);
        // The comment tab scrolls the count row to the top of the list.
        assertEquals(13, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Row 8's more link leads to the guide screen.
        TestSupport.tap(row(list, 8).findViewById(R.id.tv_more));
        assertEquals(MarketGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MarketSearchShopActivity.class.getName(), started(activity, R.id.rl_search));
        assertEquals(IndoorMapActivity.class.getName(), started(activity, R.id.tv_map));
    }

    @Test
    public void collectingAndWritingNeedALogin() throws Exception {
        MarketDetailsActivity activity = open(2);
        View collect = activity.findViewById(R.id.tv_collect);
        await(() -> count(activity.findViewById(R.id.recyclerView)) > 0);
        assertEquals(LoginActivity.class.getName(), started(activity, R.id.ib_write_comment));
        click(collect);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.login("13900000901");
        // Logging in and returning RESULT_SUCCESS makes the screen read the collect state again
        // before the tap below.
        shadowOf(activity).receiveResult(login, LoginActivity.RESULT_SUCCESS, null);
        TestSupport.awaitAnswers(); // the collect state read again
        click(collect);
        await(collect::isSelected);
        // A new screen for market 2 shows the collect kept on the server, and tapping it there
        // uncollects.
        View again = open(2).findViewById(R.id.tv_collect);
        await(again::isSelected);
        click(again);
        await(() -> !again.isSelected());
    }

    @Test
    public void commentsComePageByPageAndAGuestPraisesByDevice() throws Exception {
        // The table is changed under the server's data lock so the server doesn't read it
        // mid-change.
        synchronized (server.data) {
            for (int i = 1; i <= 17; i++) {
                // Seventeen guest comments on market 11 with ids 1001 to 1017 and remarks 评论1 to
                // 评论17.
                server.table("comments").add(JsonParser.parseString("{\"id\":" + (1000 + i) + ",\"user_id\":0,\"type\":0,\"target_id\":11,"
                        + "\"user_name\":\"觅友\",\"pic\":\"placeholder.png\",\"total_score\":4,\"remark\":\"评论" + i
                        + "\",\"create_time\":\"2026-12-10 10:00\",\"pics\":[]}"));
            }
        }
        MarketDetailsActivity activity = open(11);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 15 comments, so the list ends at the count row plus 16, which is
        // first plus 15.
        await(() -> commentTitle(list) > 0 && count(list) == commentTitle(list) + 16);
        int first = commentTitle(list) + 1;
        // Three pulls at the end, more than the second page needs, so a surplus pull must add
        // nothing.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(count(list) - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Moving up by one pixel and back gives the list real scroll movement while it sits at
            // its end.
            list.scrollBy(0, -1); // the finger still moves at the end of the list
            list.scrollBy(0, 1);
            TestSupport.awaitAnswers();
        }
        // All 17 comments are listed once the pages run out: first plus 17 rows.
        assertEquals(first + 17, count(list));
        Set<String> remarks = new HashSet<>();
        for (int i = first; i < count(list); i++) {
            remarks.add(text(row(list, i), R.id.tv_comment));
        }
        // Seventeen distinct remarks means no page came twice and none was skipped.
        assertEquals(17, remarks.size());

        TestSupport.tap(row(list, first).findViewById(R.id.tv_praise));
        // The guest praise raises the count on the first comment to 1.
        await(() -> "1".equals(text(row(list, first), R.id.tv_praise)));
        RecyclerView reopened = open(11).findViewById(R.id.recyclerView);
        // A reopened screen shows only the first page again, first plus 15 rows, with 评论17 first
        // and its praise still selected for this device.
        await(() -> count(reopened) == first + 15);
        View praise = row(reopened, first).findViewById(R.id.tv_praise);
        assertTrue(praise.isSelected());
        assertEquals("评论17", text(row(reopened, first), R.id.tv_comment));
    }

    @Test
    public void anUnknownMarketOrNoServerClosesTheScreen() throws Exception {
        // Market 999 is not in the server data, so the screen toasts and finishes.
        MarketDetailsActivity unknown = open(999);
        await(unknown::isFinishing);
        assertEquals("商场不存在", toast());

        // Port 1 on loopback refuses connections; the finally block calls TestSupport.server()
        // again whatever the asserts do.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            MarketDetailsActivity offline = open(1);
            await(offline::isFinishing);
            assertEquals("获取商场信息失败", toast());
        } finally {
            TestSupport.server();
        }
    }
}
