/*
 * Robolectric tests that drive the user's list screens (three collection tabs, comments, tours and
 * system notices) against the shared in-process test server. Each test logs in its own user and
 * seeds data, either through the server's HTTP API via MineKit.call or by writing table rows under
 * the server's data lock. It then opens a screen with open(), which records it in the activity
 * field that list(), count() and assertOpened() all read. Paging, refreshing, lapsed tokens and
 * emptied tables are driven by drags on the refresh layout and by edits to server tables.
 * MineKit.await waits out every asynchronous answer before the assertions run.
 */
package com.telvelio.migo.biz.mine.ui;

import static com.telvelio.migo.biz.mine.ui.MineKit.addRow;
import static com.telvelio.migo.biz.mine.ui.MineKit.await;
import static com.telvelio.migo.biz.mine.ui.MineKit.call;
import static com.telvelio.migo.biz.mine.ui.MineKit.clickInDialog;
import static com.telvelio.migo.biz.mine.ui.MineKit.dialogShows;
import static com.telvelio.migo.biz.mine.ui.MineKit.drag;
import static com.telvelio.migo.biz.mine.ui.MineKit.row;
import static com.telvelio.migo.biz.mine.ui.MineKit.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.brand.MarketCollectionsFragment;
import com.telvelio.migo.brand.MyCollectionsFragment;
import com.telvelio.migo.brand.ShopCollectionFragment;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;

/** The user's lists: collections, comments, tours and notices. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * The screen the helpers act on; open() replaces it, so list(), count() and assertOpened()
     * always see the most recently opened screen.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // Fixed coordinates set before any screen opens, so the distances and nearest-first order
        // the tours test asserts are measured from the same point on every run.
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    /** The screen once its loads have answered. */
    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // setup() runs the activity through create, start and resume. awaitAnswers then lets the
        // loads those steps started finish before the field is switched to the new screen.
        T opened = Robolectric.buildActivity(screen).setup().get();
        TestSupport.awaitAnswers();
        activity = opened;
        return opened;
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only fragments whose view already exists are searched, and the first one of the tab's class
     * wins. This returns null until that tab has been created, and the cast requires the current
     * screen to be MyCollectionsActivity.
     */
    private RecyclerView list(Class<? extends Fragment> tab) {
        for (Fragment f : ((MyCollectionsActivity) activity).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    private int count(Class<? extends Fragment> tab) {
        // Gives -1 rather than throwing while the tab has no view yet. That way await conditions
        // such as count(...) == 2 simply stay false until the tab exists.
        return list(tab) == null ? -1 : list(tab).getAdapter().getItemCount();
    }

    private Intent assertOpened(Class<?> screen, String extra, int value) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each started
        // screen can be asserted only once. A missing extra reads as -1, which is what callers
        // passing ("none", -1) rely on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getIntExtra(extra, -1));
        return next;
    }

    private static void collect(int type, int... ids) throws Exception {
        // Each id is collected by the logged-in user with state 1. The tests' counts show type 0
        // feeding the market tab, 1 the shop tab and 2 the third tab.
        for (int id : ids) {
            call("chengeCollectionState", "token", UserUtils.getToken(), "type", "" + type, "target_id", "" + id, "state", "1");
        }
    }

    /**
     * With one row past the first page: a login that lapses while paging reloads the first page
     * once renewed, and a refresh once every row is gone elsewhere empties the list.
     */
    private void reloadsPageOneAfterANewLoginAndEmpties(Class<? extends Activity> screen, int listId, int pageSize,
                                                        String table, String empty) throws Exception {
        // The phone number is read before the token is spoiled, so the same user, with the same
        // rows, can log back in.
        String phone = UserUtils.getPhone();
        open(screen);
        RecyclerView list = list(listId);
        // The caller seeds more than pageSize rows, so an exact pageSize here shows that only the
        // first page has loaded.
        assertTrue(await(() -> list.getAdapter().getItemCount() == pageSize));
        UserUtils.setToken("no-longer-valid");
        // Lays the list out first, so it has its rows bound and a size before the load-more drag
        // is dispatched.
        row(list, 0);
        // A negative dy drags upward, which asks for the next page. With the spoiled token, that
        // request answers with a lapsed login.
        drag(activity.findViewById(R.id.refresh_widget), -400);
        assertTrue(await(() -> dialogShows("重新登录")));
        clickInDialog("重新登录");
        Intent login = assertOpened(LoginActivity.class, "none", -1);
        TestSupport.login(phone);
        // Delivering RESULT_SUCCESS after the new login triggers the reload. A count of pageSize,
        // rather than pageSize plus the extra rows, shows the list restarted at page one instead
        // of appending page two.
        shadowOf(activity).receiveResult(login, LoginActivity.RESULT_SUCCESS, null);
        TestSupport.awaitAnswers();
        assertEquals(pageSize, list.getAdapter().getItemCount());

        MigoServer server = TestSupport.server();
        // Locks server.data as addRow does while deleting only this user's rows, since the server
        // may read the table from another thread.
        synchronized (server.data) {
            for (Iterator<JsonElement> it = server.table(table).iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("user_id").getAsString().equals(UserUtils.getUserId())) it.remove();
            }
        }
        // A positive dy is a pull-down refresh. With every row gone, the empty message must appear
        // in ll_tip and the adapter must drop to zero.
        drag(activity.findViewById(R.id.refresh_widget), 400);
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains(empty)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void collectionsOfEachKindOpenTheirDetailsAndAreUncollected() throws Exception {
        TestSupport.login("17715000201");
        // This seeds two markets, one shop and one item in the third tab, matching the counts
        // awaited below.
        collect(0, 1, 2);
        collect(1, 3);
        collect(2, 4);
        open(MyCollectionsActivity.class);
        assertTrue(await(() -> count(MarketCollectionsFragment.class) == 2 && count(ShopCollectionFragment.class) == 1
                && count(MyCollectionsFragment.class) == 1));
        assertTrue(texts(row(list(MarketCollectionsFragment.class), 0)).contains("东方广场"));
        assertTrue(texts(row(list(ShopCollectionFragment.class), 0)).contains("小米之家(觅购中心店)"));
        assertTrue(texts(row(list(MyCollectionsFragment.class), 0)).contains("数码新品速递"));

        // Row 1 opens market 1 with collect_position 1, so market 2, collected later, sits at row
        // 0. The long press below removes that row, and checkCollect for type_id 2 must then be
        // false.
        TestSupport.tap(row(list(MarketCollectionsFragment.class), 1));
        assertEquals(1, assertOpened(MarketDetailsActivity.class, "market_id", 1).getIntExtra("collect_position", -1));
        row(list(MarketCollectionsFragment.class), 0).performLongClick();
        clickInDialog("确定");
        assertTrue(await(() -> count(MarketCollectionsFragment.class) == 1));
        assertFalse(call("checkCollect", "token", UserUtils.getToken(), "type", "0", "type_id", "2").get("data").getAsBoolean());

        // uncollected on its details screen, the shop leaves the list when that screen closes
        TestSupport.tap(row(list(ShopCollectionFragment.class), 0));
        // The details screen is built from the intent that the row tap started, and it is kept as
        // a controller so it can be closed by hand. Destroying it must make the shop tab drop the
        // row and show its empty text.
        ActivityController<ShopDetailsActivity> shop = Robolectric.buildActivity(ShopDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        View collectView = shop.get().findViewById(R.id.tv_collect);
        assertTrue(await(collectView::isSelected));
        // MineKit.tap, not TestSupport.tap, because this view's click must get past the 300 ms
        // guard described in MineKit.
        MineKit.tap(collectView);
        assertTrue(await(() -> !collectView.isSelected()));
        shop.pause().stop().destroy();
        assertTrue(await(() -> count(ShopCollectionFragment.class) == 0));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("还没有收藏的店铺"));
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void longPress(View view) {
        // Down and up share the down time t. The looper clock is moved past the long-press timeout
        // in between, so the long-press callback fires before the finger lifts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs anything the up event posted, so a click that wrongly started a screen would show
        // up in the check below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressOnACollectionAsksToRemoveItAndOpensNothing() throws Exception {
        TestSupport.login("17715000203");
        collect(0, 1);
        collect(1, 3);
        collect(2, 4);
        open(MyCollectionsActivity.class);
        assertTrue(await(() -> count(MarketCollectionsFragment.class) == 1 && count(ShopCollectionFragment.class) == 1
                && count(MyCollectionsFragment.class) == 1));
        for (Class<? extends Fragment> tab : Arrays.asList(MarketCollectionsFragment.class, ShopCollectionFragment.class,
                MyCollectionsFragment.class)) {
            // For each tab, a long press must only raise the confirm dialog and start no screen.
            // Cancelling keeps the row for the next tab's turn.
            longPress(row(list(tab), 0));
            assertTrue(dialogShows("确定"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            clickInDialog("取消");
        }
    }

    @Test
    public void collectionsPageRefreshSayEmptyAndAskForANewLogin() throws Exception {
        TestSupport.login("17715000202");
        collect(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        open(MyCollectionsActivity.class);
        // The first page holds ten markets. The load-more drag then brings the total to twelve,
        // with row 11 as the last.
        assertTrue(await(() -> count(MarketCollectionsFragment.class) == 10));
        assertTrue(await(() -> texts(activity.getWindow().getDecorView()).contains("还没有收藏的帖子")));
        // The drag target is the list's parent, which the test treats as the fragment's refresh
        // layout.
        View refresh = ((View) list(MarketCollectionsFragment.class).getParent());
        row(list(MarketCollectionsFragment.class), 0);
        drag(refresh, -400);
        assertTrue(await(() -> count(MarketCollectionsFragment.class) == 12));
        assertTrue(texts(row(list(MarketCollectionsFragment.class), 11)).contains("觅购中心"));

        UserUtils.setToken("no-longer-valid");
        // A refresh with a spoiled token raises the relogin dialog. Confirming it clears the
        // stored login before the login screen opens.
        drag(refresh, 400);
        assertTrue(await(() -> dialogShows("重新登录")));
        clickInDialog("重新登录");
        assertFalse(UserUtils.isLoggedIn());
        assertOpened(LoginActivity.class, "none", -1);
    }

    @Test
    public void commentsAreListedPreviewedAndDeleted() throws Exception {
        TestSupport.login("17715000301");
        // Two comments for this user: 15001 with one picture and 15002 with a later create_time. A
        // praise from an anonymous device then gives 15002 its single like.
        addRow("comments", "id", 15001, "user_id", UserUtils.getUserId(), "type", 0, "target_id", 1, "remark", "很好逛",
                "total_score", 4.5, "pics", new String[]{"placeholder.png"}, "create_time", "2026-01-02 10:00");
        addRow("comments", "id", 15002, "user_id", UserUtils.getUserId(), "type", 1, "target_id", 3, "remark", "店员热情",
                "total_score", 4, "pics", new String[0], "create_time", "2026-01-03 10:00");
        call("clickPraiseNoLogin", "device", "mine-test", "type", "1", "comment_id", "15002", "state", "1");
        open(MyCommentsActivity.class);
        RecyclerView list = list(R.id.recyclerview);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        // Row 0 is 15002, the newer comment, and carries the like count; row 1 is the older market
        // comment.
        String newest = texts(row(list, 0));
        assertTrue(newest, newest.contains("小米之家(觅购中心店)") && newest.contains("店员热情") && newest.contains("1人赞了我"));
        assertTrue(texts(row(list, 1)).contains("觅购中心"));

        // Tapping the first picture in row 1's image strip must open a popup preview.
        TestSupport.tap(((ViewGroup) row(list, 1).findViewById(R.id.ll_imgs)).getChildAt(0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Deleting row 0 removes 15002 on the server and leaves one row. Deleting that last row
        // then brings up the empty tip.
        TestSupport.tap(row(list, 0).findViewById(R.id.ib_delete));
        assertTrue(dialogShows("是否确定删除该评论"));
        clickInDialog("确定");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("评论已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.server().table("comments").toString().contains("15002"));
        TestSupport.tap(row(list, 0).findViewById(R.id.ib_delete));
        clickInDialog("确定");
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains("没有评论内容了")));
    }

    @Test
    public void aCommentDeleteAnsweredAfterTheScreenIsLeftIsNoFailure() throws Exception {
        TestSupport.login("17715000303");
        addRow("comments", "id", 15003, "user_id", UserUtils.getUserId(), "type", 0, "target_id", 1, "remark", "不错",
                "total_score", 4, "pics", new String[0], "create_time", "2026-01-04 10:00");
        // Built as a controller, not through open(), so the test can destroy this screen while the
        // delete is still unanswered.
        ActivityController<MyCommentsActivity> screen = Robolectric.buildActivity(MyCommentsActivity.class).setup();
        TestSupport.awaitAnswers();
        activity = screen.get();
        RecyclerView list = list(R.id.recyclerview);
        TestSupport.tap(row(list, 0).findViewById(R.id.ib_delete));
        MigoServer server = TestSupport.server();
        synchronized (server.data) { // the server answers once the screen is gone
            // The confirm sends the delete while the lock is held, and the screen is destroyed
            // before the lock is released. The server's answer therefore reaches a screen that is
            // already gone.
            clickInDialog("确定");
            screen.pause().stop().destroy();
        }
        TestSupport.awaitAnswers();
        // The delete is still applied, and the late answer must not show the failure toast.
        assertFalse(server.table("comments").toString().contains("15003"));
        assertFalse("删除评论失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsReloadFromPageOneAfterANewLoginAndEmptyOnARefresh() throws Exception {
        TestSupport.login("17715000304");
        // Eleven comments against a page size of ten, so exactly one row lies past the first page.
        for (int i = 0; i < 11; i++) {
            addRow("comments", "id", 15010 + i, "user_id", UserUtils.getUserId(), "type", 0, "target_id", 1, "remark", "逛" + i,
                    "total_score", 4, "pics", new String[0], "create_time", "2026-02-01 10:00");
        }
        reloadsPageOneAfterANewLoginAndEmpties(MyCommentsActivity.class, R.id.recyclerview, 10, "comments", "评论列表为空");
    }

    @Test
    public void commentsSayEmptyFailedOrLoginLapsed() throws Exception {
        TestSupport.login("17715000302");
        open(MyCommentsActivity.class);
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains("评论列表为空")));

        // Points the API host at a port where no connection can be made, so the second screen's
        // load fails with the network error. server() is called again before the next case, which
        // needs real answers.
        System.setProperty("api.host", "http://127.0.0.1:1");
        open(MyCommentsActivity.class);
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains(activity.getString(R.string.net_error))));
        TestSupport.server();

        UserUtils.setToken("no-longer-valid");
        open(MyCommentsActivity.class);
        assertTrue(await(() -> dialogShows("重新登录")));
        clickInDialog("重新登录");
        assertOpened(LoginActivity.class, "none", -1);
    }

    @Test
    public void toursAreListedNearestFirstOpenTheirPlacesAndAreDeleted() throws Exception {
        TestSupport.login("17715000401");
        // Tour 15101, at market 1, is added second but must list first as the nearest. Its two
        // shops make child 1 of ll_shops open shop 5.
        addRow("tours", "id", 15102, "user_id", UserUtils.getUserId(), "market_id", 5, "shop_ids", new int[]{23});
        addRow("tours", "id", 15101, "user_id", UserUtils.getUserId(), "market_id", 1, "shop_ids", new int[]{1, 5});
        open(MyToursActivity.class);
        RecyclerView list = list(R.id.rv_mytours_ac_mytour);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        String nearest = texts(row(list, 0));
        assertTrue(nearest, nearest.contains("觅购中心") && nearest.contains("星巴克(觅购中心店)")
                && nearest.contains("喜茶(觅购中心店)") && nearest.contains("0.0km"));
        assertTrue(texts(row(list, 1)).contains("国贸商城"));

        TestSupport.tap(row(list, 0).findViewById(R.id.ll_market));
        assertOpened(MarketDetailsActivity.class, "market_id", 1);
        TestSupport.tap(((ViewGroup) row(list, 0).findViewById(R.id.ll_shops)).getChildAt(1));
        assertOpened(ShopDetailsActivity.class, "shop_id", 5);

        // Deleting the nearest tour removes 15101 from the server table.
        TestSupport.tap(row(list, 0).findViewById(R.id.ib_delete));
        assertTrue(dialogShows("确认删除行程吗"));
        clickInDialog("确定");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("行程已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.server().table("tours").toString().contains("15101"));
    }

    @Test
    public void toursReloadFromPageOneAfterANewLoginAndEmptyOnARefresh() throws Exception {
        TestSupport.login("17715000403");
        // Sixteen tours against the tours screen's page size of fifteen.
        for (int i = 0; i < 16; i++) {
            addRow("tours", "id", 15110 + i, "user_id", UserUtils.getUserId(), "market_id", 1, "shop_ids", new int[0]);
        }
        reloadsPageOneAfterANewLoginAndEmpties(MyToursActivity.class, R.id.rv_mytours_ac_mytour, 15, "tours", "行程列表为空");
    }

    @Test
    public void toursSayEmptyOrFailed() throws Exception {
        TestSupport.login("17715000402");
        open(MyToursActivity.class);
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains("行程列表为空")));
        System.setProperty("api.host", "http://127.0.0.1:1");
        open(MyToursActivity.class);
        assertTrue(await(() -> texts(activity.findViewById(R.id.ll_tip)).contains("当前网络连接失败")));
        TestSupport.server();
    }

    @Test
    public void noticesAreListedNewestFirstPagedAndRefreshed() throws Exception {
        TestSupport.login("17715000501");
        // Adds old notices one at a time, stopping after eight or once the table holds more than
        // ten rows. The ten-row first page then leaves the rest to be loaded by paging.
        for (int i = 1; i <= 8 && TestSupport.server().table("notices").size() <= 10; i++) {
            addRow("notices", "id", 15200 + i, "title", "往期通知" + i, "content", "往期。", "push_time", "2025-0" + i + "-01");
        }
        int notices = TestSupport.server().table("notices").size();
        open(SystemNoticeActivity.class);
        RecyclerView list = list(R.id.recyclerview);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 10));
        // Row 0 is the newest notice. After paging, the last row is the old notice with the
        // earliest push_time.
        assertTrue(texts(row(list, 0)).contains("系统维护通知"));
        drag(activity.findViewById(R.id.refresh_widget), -400);
        assertTrue(await(() -> list.getAdapter().getItemCount() == notices));
        assertTrue(texts(row(list, notices - 1)).contains("往期通知1"));
        // Listing the notices leaves the user with no unread notice on the server.
        assertFalse(call("booleanHasUnreadMsg", "token", UserUtils.getToken()).get("data").getAsBoolean());
        drag(activity.findViewById(R.id.refresh_widget), 400);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 10));

        // every notice withdrawn: a refresh empties the list
        MigoServer server = TestSupport.server();
        // The real array is kept and swapped for an empty one. The finally block puts it back,
        // because the server and its tables outlive this test.
        JsonArray all = server.table("notices");
        synchronized (server.data) {
            server.data.add("notices", new JsonArray());
        }
        try {
            drag(activity.findViewById(R.id.refresh_widget), 400);
            // An empty notice list is reported by toast, not by a tip view, and the adapter must
            // be emptied.
            assertTrue(await(() -> "暂无系统通知".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            synchronized (server.data) {
                server.data.add("notices", all);
            }
        }
    }
}
