/*
 * Tests the recommended market list. Markets come in the server's order, and a row shows an event
 * line only when its market has one. A row opens market details, and a push-up at the end gives
 * the no-more-data toast. A failed request shows its own toast. An error answer that arrives only
 * after the screen is destroyed is the subject of the last test, which holds the server's reply on
 * a latch until the activity has gone through pause, stop and destroy.
 */
package com.telvelio.migo.biz.home.ui;

import static com.telvelio.migo.biz.home.ui.HomeViews.layout;
import static com.telvelio.migo.biz.home.ui.HomeViews.opened;
import static com.telvelio.migo.biz.home.ui.HomeViews.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.server.MigoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecommendMarketListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bestRatedMarketsComeFirstAndOpenTheirDetails() throws Exception {
        RecommendMarketListActivity screen = Robolectric.buildActivity(RecommendMarketListActivity.class).setup().get();
        assertEquals("值得逛", ((TextView) screen.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Twelve rows is the whole list; the later push-up depends on them all fitting on one
        // page.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 12, 10000));
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("觅购中心", text(first, R.id.tv_name));
        assertEquals("觅购中心周年庆", text(first, R.id.tv_activity));
        assertEquals("颐堤港", text(third, R.id.tv_name));
        // The third market has no event, so its event row is hidden rather than shown empty.
        assertEquals(View.GONE, third.findViewById(R.id.ll_activity).getVisibility());

        Intent details = opened(screen, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 carries market id 3.
        assertEquals(3, details.getIntExtra("market_id", 0));

        pull(screen.findViewById(R.id.refresh_widget), -400);
        assertTrue(TestSupport.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The push-up adds no rows, and the count stays at twelve.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // The closed port makes the list request fail; the call in finally restores the server.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(RecommendMarketListActivity.class).setup();
            assertTrue(TestSupport.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void anAnswerThatComesAfterTheScreenIsLeftIsDropped() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The handler below blocks on the latch, so the request is still pending while the
        // activity is torn down; the error is only released after that.
        TestSupport.answeringError("getRecommendMarketList", 1, () -> {
            // The server answers only once the user has left the screen.
            TestSupport.server().on("getRecommendMarketList", req -> {
                // Waits at most ten seconds, so a latch that is never counted down cannot hang the
                // test.
                left.await(10, TimeUnit.SECONDS);
                throw new MigoServer.ApiError(1, "服务器繁忙");
            });
            // The screen runs all the way to destroy before countDown, so the error reaches a
            // screen that is already gone.
            Robolectric.buildActivity(RecommendMarketListActivity.class).setup().pause().stop().destroy();
            left.countDown();
            // Waits for the late answer to be handled before answeringError returns.
            TestSupport.awaitAnswers();
        });
    }
}
