/*
 * Checks the list of a brand's branches, opened with a brand id as the branch count on a shop page
 * does. It covers the nearest-first order from the pinned position, pulling to reload, pushing for
 * another page, opening a branch, and the empty and failure toasts.
 */
package com.telvelio.migo.biz.shop.ui;

import com.telvelio.migo.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SameNameShopsActivityTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    /** As the branch count on a shop's page opens it. */
    private static SameNameShopsActivity open(int brandId) throws InterruptedException {
        return Ui.open(SameNameShopsActivity.class, "brand_id", brandId);
    }

    @Test
    public void theBranchesOfABrandListNearestFirstAndOpenTheirShop() throws Exception {
        SameNameShopsActivity a = open(9);
        assertEquals("所有分店", Ui.text(a, R.id.action_bar_title));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Brand 9 has six branches. The first sits exactly at the pinned coordinates, which gives
        // 0.00km.
        assertTrue(Ui.rows(list, 6));
        assertEquals("星巴克(觅购中心店)", Ui.text(Ui.row(list, 0), R.id.tv_shop_name));
        assertEquals("0.00km", Ui.text(Ui.row(list, 0), R.id.tv_distance));
        assertEquals("西单大悦城", Ui.text(Ui.row(list, 1), R.id.tv_market_name));

        // Pulling down loads the six again; pushing up past the end asks for a page with none.
        assertTrue(Ui.loads(() -> Ui.drag(a.findViewById(R.id.refresh_widget), true)));
        assertTrue(Ui.rows(list, 6));
        // Row 5 is reached before the upward drag, so the drag happens at the end of the list.
        Ui.row(list, 5);
        assertTrue(Ui.loads(() -> Ui.drag(a.findViewById(R.id.refresh_widget), false)));
        // There are still six rows: the extra page added nothing and repeated nothing.
        assertEquals(6, list.getAdapter().getItemCount());

        TestSupport.tap(Ui.row(list, 1));
        // Row 1, the second-nearest branch, opens shop 14.
        assertEquals(14, Ui.next(a, ShopDetailsActivity.class).getIntExtra("shop_id", 0));
    }

    @Test
    public void aBrandWithoutShopsSaysSoAndAFailureSaysItFailed() throws Exception {
        // Brand 999 has no branches, so the empty toast shows rather than the failure one.
        open(999);
        assertTrue(Ui.toast("没有分店信息"));
        Ui.unreachable(() -> {
            open(9);
            assertTrue(Ui.toast("获取分店数据失败"));
        });
    }
}
