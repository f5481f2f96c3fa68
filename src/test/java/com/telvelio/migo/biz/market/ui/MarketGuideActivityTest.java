/*
 * Drives the shop guide for market 1 through its filter bar and checks the list it shows. The
 * first test chains the chips, the sort, floor, category and price popups and a row tap, so each
 * step starts from the filters the step before left. The second test opens two guides and checks
 * that a floor picked on one leaves the other's label alone. Both rely on Screens to open a screen
 * once its loads have answered and to poll for a condition for up to ten seconds.
 */
package com.telvelio.migo.biz.market.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketGuideActivityTest {

    @Test
    public void filtersAndSortsTheShopsOfTheMarketAndOpensOne() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MarketGuideActivity guide = Screens.open(MarketGuideActivity.class, host -> MarketGuideActivity.start(host, 1));
        RecyclerView list = guide.findViewById(R.id.recyclerview);
        View bar = guide.findViewById(R.id.filter_layout);
        // The list holds two rows ahead of the shops: position 0 carries the category chips and
        // position 1 the floor label. Six shops therefore make eight items.
        await(() -> count(list) == 2 + 6);

        await(() -> ((ViewGroup) row(list, 0).findViewById(R.id.ll_category)).getChildCount() == 4);
        TestSupport.tap(((ViewGroup) row(list, 0).findViewById(R.id.ll_category)).getChildAt(0)); // 美食餐饮
        // Tapping the first chip leaves two shops, so the count drops to 2 + 2.
        await(() -> count(list) == 2 + 2);
        click(bar.findViewById(R.id.ll_order));
        // popupList(0) takes the first child of the latest popup's content view as the list.
        TestSupport.tap(row(popupList(0), 3)); // 人均最低
        await(() -> "喜茶(觅购中心店)".equals(text(row(list, 2), R.id.tv_name)));

        click(bar.findViewById(R.id.ll_floor));
        TestSupport.tap(row(popupList(0), 1)); // B1
        // With floor B1 no shop remains, so only the two leading rows stay and a toast reports the
        // empty result.
        await(() -> count(list) == 2);
        assertEquals("暂无店铺搜索结果", toast());
        click(bar.findViewById(R.id.ll_floor));
        TestSupport.tap(row(popupList(0), 0)); // 全部
        // Picking 全部 drops the floor filter, and the count returns to the four rows that the chip
        // filter left.
        await(() -> count(list) == 4);

        click(bar.findViewById(R.id.ll_category));
        // The category popup holds two lists, found by id. The big category is picked first and
        // then a small one inside it.
        TestSupport.tap(row(popupList(R.id.big_cate_view), 5)); // 美妆个护
        TestSupport.tap(row(popupList(R.id.small_cate_view), 2)); // 护肤
        await(() -> "丝芙兰(觅购中心店)".equals(text(row(list, 2), R.id.tv_name)) && count(list) == 4);
        click(bar.findViewById(R.id.ll_filter));
        ((EditText) popupView(R.id.et_low)).setText("100");
        ((EditText) popupView(R.id.et_high)).setText("1000");
        TestSupport.tap(popupView(R.id.tv_sure));
        // The price range of 100 to 1000 narrows the list to one shop after the two leading rows.
        await(() -> count(list) == 3);

        // Row 2 is the first shop, and the started intent must carry shop id 6.
        TestSupport.tap(row(list, 2));
        Intent shop = shadowOf(guide).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(6, shop.getIntExtra("shop_id", 0));
    }

    @Test
    public void aFloorPickedOnOneGuideLabelsThatGuideOnly() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MarketGuideActivity older = Screens.open(MarketGuideActivity.class, host -> MarketGuideActivity.start(host, 1));
        MarketGuideActivity newer = Screens.open(MarketGuideActivity.class, host -> MarketGuideActivity.start(host, 1));
        click(older.findViewById(R.id.filter_layout).findViewById(R.id.ll_floor));
        TestSupport.tap(row(popupList(0), 1)); // B1
        // Waits for the reload the older guide started, so the label checks below read a settled
        // list.
        TestSupport.awaitAnswers();
        RecyclerView olderList = older.findViewById(R.id.recyclerview);
        RecyclerView newerList = newer.findViewById(R.id.recyclerview);
        // The older guide shows the picked floor at position 1. The newer one keeps the default
        // 楼层, so the pick changes only the guide it was made on.
        assertEquals("B1", text(olderList.getLayoutManager().findViewByPosition(1), R.id.tv_floor));
        assertEquals("楼层", text(newerList.getLayoutManager().findViewByPosition(1), R.id.tv_floor));
    }
}
