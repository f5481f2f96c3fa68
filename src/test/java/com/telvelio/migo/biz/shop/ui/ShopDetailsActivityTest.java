/*
 * Checks the shop details screen, opened by shop id. Its list is a run of detail sections followed
 * by a comment title and the comments. Tests cover praising, collecting and writing, links to
 * branches, the market and the map, similar shops that replace the shown shop in the same
 * activity, comment paging, and the error toasts. Actions that need an account first start
 * LoginActivity for a result. The test then signs in and hands a result back through Robolectric's
 * shadow, and the screen picks the action up again. praise finds the praise view of one comment
 * row.
 */
package com.telvelio.migo.biz.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.market.ui.IndoorMapActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.request.ShopCommentServiceImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
    }

    /** As a row of a shop list opens it. */
    private static ShopDetailsActivity open(int shopId) throws InterruptedException {
        return Ui.open(ShopDetailsActivity.class, "shop_id", shopId);
    }

    private static View praise(RecyclerView list, int row) throws InterruptedException {
        return Ui.row(list, row).findViewById(R.id.tv_praise);
    }

    @Test
    public void aShopShowsItsSectionsAndCommentsWhichAGuestPraises() throws Exception {
        UserUtils.saveDeviceId("shop-details-device-1");
        ShopDetailsActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Banner, info, an event, reason, new items, story, a card and four similar shops (16 rows),
        // then the title and the two comments, newest first.
        assertTrue(Ui.rows(list, 19));
        assertEquals("星巴克(觅购中心店)", Ui.text(a, R.id.tv_shop_name));
        assertEquals("觅购中心", Ui.text(a, R.id.tv_market));
        assertEquals("冬季穿搭指南", Ui.text(Ui.row(list, 10), R.id.tv_title));
        // Row 16 is the comment title with its count, and rows 17 and 18 are the two comments.
        assertTrue(Ui.shows(list, 16, R.id.tv_count, "(2条)"));
        assertEquals("人有点多，要排队。", Ui.text(Ui.row(list, 17), R.id.tv_comment));
        // Praise toggles. The first tap raises the count to 1 and selects the view, and the second
        // tap brings it back to 0.
        TestSupport.tap(praise(list, 17));
        assertTrue(Ui.shows(list, 17, R.id.tv_praise, "1"));
        assertTrue(praise(list, 17).isSelected());
        TestSupport.tap(praise(list, 17));
        assertTrue(Ui.shows(list, 17, R.id.tv_praise, "0"));

        // Row 1, the info row with the branch count, is reached before its views are read.
        Ui.row(list, 1);
        assertEquals("6家分店", Ui.text(a, R.id.tv_same_count));
        TestSupport.tap(a.findViewById(R.id.tv_same_count));
        // The branch count opens the branch list for brand 9, and the market link opens market 1.
        assertEquals(9, Ui.next(a, SameNameShopsActivity.class).getIntExtra("brand_id", 0));
        TestSupport.tap(a.findViewById(R.id.tv_go_market));
        assertEquals(1, Ui.next(a, MarketDetailsActivity.class).getIntExtra("market_id", 0));
        Ui.tap(a, R.id.tv_sample);
        assertTrue(Ui.next(a, IndoorMapActivity.class) != null);
        // The most visited similar shop takes over the screen.
        TestSupport.tap(Ui.row(list, 12));
        assertTrue(TestSupport.await(() -> a.findViewById(R.id.tv_shop_name) != null
                && "麦当劳(西单大悦城店)".equals(Ui.text(a, R.id.tv_shop_name)), 5000));
    }

    @Test
    public void aSimilarShopWithoutCommentsKeepsTheCommentsTabOff() throws Exception {
        ShopDetailsActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertTrue(Ui.rows(list, 19));
        TestSupport.tap(Ui.row(list, 12));
        TestSupport.awaitAnswers();
        assertTrue(TestSupport.await(() -> a.findViewById(R.id.tv_shop_name) != null
                && "麦当劳(西单大悦城店)".equals(Ui.text(a, R.id.tv_shop_name)), 5000));
        // The shop that took over has no comments, so tapping the comments tab only toasts and the
        // info tab stays checked.
        TestSupport.tap(a.findViewById(R.id.rb_comment));
        assertEquals("暂无店铺评论", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_info)).isChecked());
    }

    @Test
    public void collectingWritingAndPraisingAsAUserGoThroughLogin() throws Exception {
        // Shop 6 shows 15 rows with no comments. The title row at 15 and a comment at 16 appear
        // only after one is posted.
        ShopDetailsActivity a = open(6);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        TextView collect = a.findViewById(R.id.tv_collect);
        assertTrue(Ui.rows(list, 15));
        // As a guest, both writing and collecting start LoginActivity. The collect request is kept
        // so its intent can be handed back later.
        Ui.tap(a, R.id.ib_write_comment);
        assertTrue(Ui.next(a, LoginActivity.class) != null);
        Ui.tap(a, R.id.tv_collect);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // Signed in (with the shop collected elsewhere meanwhile), the screen asks again.
        TestSupport.login("13900001301");
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read. The collect state is changed through the service after signing in, so the screen
        // must read the new state when the login result arrives.
        boolean[] done = {false};
        new ShopCommentServiceImpl().changeShopCollectState(a, UserUtils.getUserId(), 6, 1, 1, UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        done[0] = true;
                    }
                });
        assertTrue(TestSupport.await(() -> done[0], 5000));
        // Result code 1 comes back with the login intent, and the screen then shows the shop as
        // collected.
        shadowOf(a).receiveResult(login.intent, 1, null);
        assertTrue(TestSupport.await(collect::isSelected, 5000));
        // Two more taps turn collecting off and on again. A new screen for shop 6 also shows it
        // collected, so the state outlives this activity.
        Ui.tap(a, R.id.tv_collect);
        assertTrue(TestSupport.await(() -> !collect.isSelected(), 5000));
        Ui.tap(a, R.id.tv_collect);
        assertTrue(TestSupport.await(collect::isSelected, 5000));
        TextView again = open(6).findViewById(R.id.tv_collect);
        assertTrue(TestSupport.await(again::isSelected, 5000));

        // Signed in, writing opens ShopGradeActivity for a result. The test builds that activity
        // from the intent, grades it with ShopGradeActivityTest's helpers, and passes its result
        // code back.
        Ui.tap(a, R.id.ib_write_comment);
        ShadowActivity.IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
        ShopGradeActivity grade = Robolectric.buildActivity(ShopGradeActivity.class, write.intent).setup().get();
        ShopGradeActivityTest.grade(grade, 4, 4, 4, 4);
        ShopGradeActivityTest.send(grade);
        assertTrue(TestSupport.await(grade::isFinishing, 5000));
        shadowOf(a).receiveResult(write.intent, shadowOf(grade).getResultCode(), null);
        // The posted comment adds two rows: the title and the comment itself.
        assertTrue(Ui.rows(list, 17));
        assertTrue(Ui.shows(list, 15, R.id.tv_count, "(1条)"));
        assertEquals("觅友1301", Ui.text(Ui.row(list, 16), R.id.tv_username));
        TestSupport.tap(praise(list, 16));
        assertTrue(Ui.shows(list, 16, R.id.tv_praise, "1"));
        // A similar shop, not collected, takes over with its own state.
        TestSupport.tap(Ui.row(list, 11));
        assertTrue(TestSupport.await(() -> !collect.isSelected(), 5000));
    }

    @Test
    public void commentsComeFifteenAPageAndAPullReloadsThem() throws Exception {
        // Sixteen comments are added for shop 7, one more than a page of fifteen. Their ids run
        // from 7000 to 7015 and their remarks are numbered 0 to 15.
        for (int i = 0; i < 16; i++) {
            JsonObject c = MigoServer.GSON.fromJson("{'type':1,'target_id':7,'user_id':0,'user_name':'觅友','pic':'placeholder.png','total_score':4,"
                    + "'create_time':'2026-01-01 10:00','pics':[]}", JsonObject.class);
            c.addProperty("id", 7000 + i);
            c.addProperty("remark", "第" + i + "条");
            TestSupport.server().table("comments").add(c);
        }
        ShopDetailsActivity a = open(7);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Banner, info, an event, reason, story, two cards and four similar shops.
        int details = 15;
        // The first page is the title row plus fifteen comments, which gives details + 16 rows.
        assertTrue(Ui.rows(list, details + 16));
        assertTrue(Ui.shows(list, details, R.id.tv_count, "(16条)"));
        Ui.row(list, details + 15);
        // Pushing up at the last row loads the second page, which holds one comment: the one
        // numbered 0, the first added.
        Ui.drag(a.findViewById(R.id.refresh_widget), false);
        assertTrue(Ui.rows(list, details + 17));
        assertEquals("第0条", Ui.text(Ui.row(list, details + 16), R.id.tv_comment));

        Ui.row(list, 0);
        // Pulling down from the top reloads only the first page, so the list goes back to details
        // + 16 rows.
        assertTrue(Ui.loads(() -> Ui.drag(a.findViewById(R.id.refresh_widget), true)));
        assertTrue(Ui.rows(list, details + 16));
    }

    @Test
    public void anUnknownShopAnswersItsErrorAndAFailureLeavesNoWayThere() throws Exception {
        // Unknown id 9999 shows the server's error text as a toast.
        open(9999);
        assertTrue(Ui.toast("店铺不存在"));
        Ui.unreachable(() -> {
            ShopDetailsActivity a = open(1);
            assertTrue(Ui.toast("加载店铺详情失败"));
            // After a failed load, the map button has no shop data, so it toasts instead of
            // opening the map.
            Ui.tap(a, R.id.tv_sample);
            assertTrue(Ui.toast("获取店铺信息失败"));
        });
    }
}
