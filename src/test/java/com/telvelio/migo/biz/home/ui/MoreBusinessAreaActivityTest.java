/*
 * Covers the list of business areas and the market list of each area that it leads to. loaded
 * polls until a screen's list has the expected number of rows, then lays the list out so rows can
 * be read by position. The first test reads the nearest area, opens that area's nearest market,
 * then opens the area's market list from the very intent the tap started. The second test checks
 * the toast for an unknown area id and, with the host pointed at a closed port, the toast for a
 * failed area request.
 */
package com.telvelio.migo.biz.home.ui;

import static com.telvelio.migo.biz.home.ui.HomeViews.layout;
import static com.telvelio.migo.biz.home.ui.HomeViews.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreBusinessAreaActivityTest {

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

    /**
     * Takes a plain Activity so both screens can use it; both keep their list under
     * R.id.recyclerview.
     */
    private static RecyclerView loaded(android.app.Activity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == rows, 10000));
        layout(list);
        return list;
    }

    @Test
    public void areasNearestFirstLeadToTheirMarketsAndOnToAMarket() throws Exception {
        MoreBusinessAreaActivity areas = Robolectric.buildActivity(MoreBusinessAreaActivity.class).setup().get();
        View wangfujing = loaded(areas, 8).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王府井", text(wangfujing, R.id.tv_area_name));
        assertEquals("3家商场", text(wangfujing, R.id.tv_market_count));
        // Each area row holds its markets in ll_market; child 0 is the market nearest the fixed
        // location, and its activity badge is visible.
        View nearest = ((ViewGroup) wangfujing.findViewById(R.id.ll_market)).getChildAt(0);
        assertEquals("觅购中心", text(nearest, R.id.tv_market_name));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.iv_act_state).getVisibility());
        assertEquals(1, opened(areas, nearest).getIntExtra("market_id", 0));

        // The area image is the tap target that opens the area's market list.
        Intent area = opened(areas, wangfujing.findViewById(R.id.iv_area));
        assertEquals(BusinessAreaMarketsActivity.class.getName(), area.getComponent().getClassName());
        // Built from the captured intent, so the title and area id the screen uses are exactly
        // what the area row sent.
        BusinessAreaMarketsActivity markets = Robolectric.buildActivity(BusinessAreaMarketsActivity.class, area).setup().get();
        assertEquals("王府井", ((TextView) markets.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = loaded(markets, 4);
        // Row 0 is a header holding the area's description and market rows follow it, so position
        // 2 is the second market.
        assertEquals("王府井商圈，汇集多家商场", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_desc));
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("王府中环", text(second, R.id.tv_name));
        assertEquals(8, opened(markets, second).getIntExtra("market_id", 0));
    }

    @Test
    public void anUnknownAreaOrAFailedRequestIsReported() throws Exception {
        // area_id 99 matches no area, and the screen reports the server's answer as a toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), BusinessAreaMarketsActivity.class)
                .putExtra("pag_title", "无").putExtra("area_id", 99);
        Robolectric.buildActivity(BusinessAreaMarketsActivity.class, unknown).setup();
        assertTrue(TestSupport.await(() -> "商圈不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The closed port makes the area request fail; the call in finally resets the host for the
        // tests that follow.
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(MoreBusinessAreaActivity.class).setup();
            assertTrue(TestSupport.await(() -> "加载更多商圈失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            TestSupport.server();
        }
    }
}
