package com.telvelio.migo.biz.brand.ui;

import static com.telvelio.migo.brand.BrandScreens.drag;
import static com.telvelio.migo.brand.BrandScreens.row;
import static com.telvelio.migo.brand.BrandScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchBrandResultActivityTest {

    private static final String ALL_BRANDS = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19";
    private SearchBrandResultActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
    }

    /** Opened as the brand tab and the brand search open it. */
    private void open(String brandIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBrandResultActivity.class)
                .putExtra("brandIds", brandIds);
        screen = Robolectric.buildActivity(SearchBrandResultActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.rv_results_ac_mishop_result);
    }

    /** Waits for every answer, then for the list to hold count rows. */
    private void awaitRows(int count) throws InterruptedException {
        TestSupport.awaitAnswers();
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == count, 10000));
        settle();
    }

    private String field(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        list.scrollToPosition(0);
        for (int i = 0; i < 3; i++) {
            names.add(field(i, R.id.tv_market_name));
        }
        return names;
    }

    private View addButton(int position) {
        return row(list, position).findViewById(R.id.ib_add_tour);
    }

    @Test
    public void marketsOfTheBrandsSortedPagedAndOpened() throws Exception {
        open(ALL_BRANDS);
        awaitRows(10);
        assertEquals("小觅为你找到的店", ((TextView) screen.findViewById(R.id.action_bar_title)).getText());
        List<String> nearest = Arrays.asList("觅购中心", "王府中环", "东方广场");
        assertEquals(nearest, names());
        assertEquals("0.65km", field(0, R.id.tv_distance));
        assertEquals("6", field(0, R.id.tv_brand_count));
        list.scrollToPosition(9);
        settle();
        drag(screen.findViewById(R.id.refresh_widget), -400);
        awaitRows(12);

        TestSupport.tap(screen.findViewById(R.id.rb_visit));
        awaitRows(10);
        assertEquals(Arrays.asList("国贸商城", "凯德MALL", "朝阳大悦城"), names());
        TestSupport.tap(screen.findViewById(R.id.rb_score));
        assertTrue(TestSupport.await(() -> names().equals(Arrays.asList("觅购中心", "西单大悦城", "颐堤港")), 10000));
        TestSupport.tap(screen.findViewById(R.id.rb_distance));
        assertTrue(TestSupport.await(() -> names().equals(nearest), 10000));

        TestSupport.tap(row(list, 1));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(8, details.getIntExtra("market_id", 0));
    }

    @Test
    public void addingToTheTourNeedsLoginAndShowsThePictureOnlyTheFirstTime() throws Exception {
        open("9");
        awaitRows(6);
        TestSupport.tap(addButton(0));
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        JsonObject user = TestSupport.login("13900001201");
        shadowOf(screen).receiveResult(login.intent, LoginActivity.RESULT_SUCCESS, null);
        awaitRows(6);
        TestSupport.tap(addButton(0));
        assertTrue(TestSupport.await(() -> addButton(0).isSelected(), 10000));
        Toast picture = ShadowToast.getLatestToast();
        assertNotNull(picture.getView().findViewById(R.id.iv_pic));
        assertFalse(UserUtils.isFirstAddTour());
        assertTrue(hasTour(user.get("id").getAsString(), 1));

        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            TestSupport.tap(addButton(1));
            assertTrue(TestSupport.await(() -> "添加收藏失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertNotSame(picture, ShadowToast.getLatestToast());
        } finally {
            System.setProperty("api.host", host);
        }
        int toasts = ShadowToast.shownToastCount();
        TestSupport.tap(addButton(1));
        assertTrue(TestSupport.await(() -> addButton(1).isSelected(), 10000));
        assertEquals(toasts, ShadowToast.shownToastCount());

        drag(screen.findViewById(R.id.refresh_widget), 400);
        awaitRows(6);
        assertTrue("the server remembers the tour", addButton(0).isSelected());
    }

    private boolean hasTour(String user, int market) throws Exception {
        for (JsonElement e : TestSupport.server().table("tours")) {
            JsonObject tour = e.getAsJsonObject();
            if (tour.get("user_id").getAsString().equals(user) && tour.get("market_id").getAsInt() == market) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anExpiredLoginNoResultAndAFailureSaySo() throws Exception {
        TestSupport.login("13900001202");
        UserUtils.setToken("no-longer-valid");
        open("6");
        awaitRows(4);
        TestSupport.tap(addButton(0));
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(addButton(0).isSelected());

        open("");
        String none = "暂未找到相关品牌，试试其它的吧！";
        assertTrue(TestSupport.await(() -> none.equals(((TextView) screen.findViewById(R.id.tv_notice)).getText().toString()), 10000));

        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            open("6");
            String failed = screen.getString(R.string.net_error);
            assertTrue(TestSupport.await(() -> failed.equals(((TextView) screen.findViewById(R.id.tv_notice)).getText().toString()), 10000));
        } finally {
            System.setProperty("api.host", host);
        }
    }
}
