/*
 * Drives the shop-finding screen under Robolectric. Each test opens the screen with a theme id, as
 * the home screen does. The tests read the list rows, tap the category, order, area and filter
 * bars, choose entries from the popup each bar opens, and then check the narrowed list and where
 * taps lead. The pick and price helpers act on whichever popup is showing, so each call must
 * follow the tap that opened its bar.
 */
package com.telvelio.migo.biz.shop.ui;

import com.telvelio.migo.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindShopActivityTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // The coordinates are static, so every test sets them again and distances do not depend on
        // what another test left behind.
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    /** As a theme of the home screen opens it. */
    private static FindShopActivity open(int themeId) throws InterruptedException {
        return Ui.open(FindShopActivity.class, "type_id", themeId);
    }

    private static void pick(int menuRow) throws Exception {
        // The popup's first child is read as the menu list, and menuRow counts from 0. The wait
        // after the tap comes before any assertion on the reloaded list.
        TestSupport.tap(Ui.row((RecyclerView) ((ViewGroup) Ui.popup()).getChildAt(0), menuRow));
        TestSupport.awaitAnswers();
    }

    private static void price(String low, String high) throws Exception {
        View price = Ui.popup();
        ((EditText) price.findViewById(R.id.et_low)).setText(low);
        ((EditText) price.findViewById(R.id.et_high)).setText(high);
        // Unlike pick, nothing waits after the confirm tap, so callers assert straight away on the
        // list or a toast.
        TestSupport.tap(price.findViewById(R.id.tv_sure));
    }

    @Test
    public void aThemeListsItsCategoriesHotShopsAndShopsThatTheFiltersNarrow() throws Exception {
        FindShopActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Categories, title, hot shops, the filter bar, then the theme's 11 shops.
        assertTrue(Ui.rows(list, 15));
        // Row 0 holds the theme's category shortcuts, and theme 2 has four of them.
        assertEquals(4, ((ViewGroup) Ui.row(list, 0).findViewById(R.id.ll_common_types)).getChildCount());
        ViewGroup hot = Ui.row(list, 2).findViewById(R.id.ll_hot_shops);
        assertEquals(6, hot.getChildCount());
        assertEquals("麦当劳(西单大悦城店)", Ui.text(hot.getChildAt(0), R.id.tv_name));
        assertEquals("星巴克(觅购中心店)", Ui.text(Ui.row(list, 4), R.id.tv_shop_name));

        Ui.tap(a, R.id.ll_category);
        // pick(1) selects the second entry of the category menu.
        pick(1);
        assertEquals("咖啡", Ui.text(a, R.id.tv_category));
        Ui.tap(a, R.id.ll_order);
        // After the third ordering is chosen, row 4 (the first shop, after three header rows and
        // the filter bar) shows a price of 60.
        pick(2);
        assertTrue(Ui.shows(list, 4, R.id.tv_price, "￥60"));
        // 王府井 → 觅购中心: its two shops, cheapest first; then those of 100 to 300.
        Ui.tap(a, R.id.ll_around);
        // The area menu is not the popup's first child, so row 1 of its right-hand list is tapped
        // directly rather than through pick.
        TestSupport.tap(Ui.row((RecyclerView) Ui.popup().findViewById(R.id.right_recyclerview), 1));
        // The list has 6 rows: the four rows before the shops, plus the area's two shops.
        assertTrue(Ui.rows(list, 6));
        assertTrue(Ui.shows(list, 4, R.id.tv_shop_name, "喜茶(觅购中心店)"));
        assertEquals("觅购中心", Ui.text(a, R.id.tv_around));
        Ui.tap(a, R.id.ll_filter);
        price("100", "300");
        // Only one of the two shops lies between 100 and 300, so the list has 5 rows.
        assertTrue(Ui.rows(list, 5));

        TestSupport.tap(Ui.row(list, 4));
        // The remaining shop opens its details with shop_id 1, and the search bar passes the theme
        // id 2 on as class_id.
        assertEquals(1, Ui.next(a, ShopDetailsActivity.class).getIntExtra("shop_id", 0));
        Ui.tap(a, R.id.tv_search);
        assertEquals(2, Ui.next(a, SearchShopActivity.class).getIntExtra("class_id", 0));
    }

    @Test
    public void aCategoryPickedBeforeTheListsFilterBarIsDrawnFiltersTheShops() throws Exception {
        FindShopActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertTrue(Ui.rows(list, 15));
        // There is no holder at position 3 yet because the filter bar row has not been laid out,
        // so the category is chosen from the shortcuts in row 0.
        assertEquals(null, list.findViewHolderForAdapterPosition(3));
        // Child 1 is the second shortcut. It still sets the bar's category text and cuts the list
        // to 4 rows.
        TestSupport.tap(((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_common_types)).getChildAt(1));
        TestSupport.awaitAnswers();
        assertEquals("火锅", Ui.text(a, R.id.tv_category));
        assertTrue(Ui.rows(list, 4));
    }

    @Test
    public void aThemeWithoutCategoriesOrShopsKeepsOnlyTheFilterBar() throws Exception {
        FindShopActivity a = open(99);
        // Theme 99 has neither categories nor shops, so a no-results toast shows and the adapter
        // keeps a single row.
        assertTrue(Ui.toast("暂无搜索结果"));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aPriceRangeNeedsBothBoundsLowBelowHigh() throws Exception {
        FindShopActivity a = open(2);
        assertTrue(Ui.rows(a.findViewById(R.id.recyclerview), 15));
        Ui.tap(a, R.id.ll_filter);
        // An empty upper bound is refused with one toast. Equal bounds are refused with another,
        // so low must be strictly below high.
        price("100", "");
        assertTrue(Ui.toast("请输入价格"));
        price("100", "100");
        assertTrue(Ui.toast("价格输入有误"));
    }

    @Test
    public void anUnreachableServerLeavesNoFilters() throws Exception {
        // Inside this block the first load toasts a failure, and the category bar then has no data
        // and answers with its own failure toast instead of a popup.
        Ui.unreachable(() -> {
            FindShopActivity a = open(2);
            assertTrue(Ui.toast("加载失败"));
            Ui.tap(a, R.id.ll_category);
            assertTrue(Ui.toast("获取类别筛选数据失败"));
        });
    }
}
