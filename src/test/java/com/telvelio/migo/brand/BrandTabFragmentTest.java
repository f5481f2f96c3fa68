/*
 * Drives the brand tab of the main screen under Robolectric against the test server replacement.
 * The tests pick brands from the hot-brands grid and from a type's grid, then check the bottom
 * bar's count and the ids handed to the results screen. They also exercise the price filter popup,
 * pull-to-refresh and load-more with and without a reachable host, the three-page first-run guide,
 * and the round trip through the search screen. Each test starts the server in setUp, then
 * openBrandTab builds MainActivity, checks the brand radio button and keeps the BrandTabFragment's
 * root view in tab. The helpers read rows of the left type list, the right grid and the selected
 * strip through BrandScreens.row, which idles the main looper first. Every test except the guide
 * test clears the first-guide flag, so the guide window does not open over the tab.
 */
package com.telvelio.migo.brand;

import static com.telvelio.migo.brand.BrandScreens.drag;
import static com.telvelio.migo.brand.BrandScreens.popupView;
import static com.telvelio.migo.brand.BrandScreens.row;
import static com.telvelio.migo.brand.BrandScreens.settle;
import static com.telvelio.migo.brand.BrandScreens.tap;
import static com.telvelio.migo.brand.BrandScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.brand.ui.SearchBrandActivity;
import com.telvelio.migo.biz.brand.ui.SearchBrandResultActivity;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrandTabFragmentTest {

    /**
     * Kept so that tests can drive the activity's lifecycle afterwards: pause, stop and destroy
     * while an answer is pending, or pause and resume to check that the guide does not come back.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Root view of the BrandTabFragment, set by openBrandTab; every helper below reads from it, so
     * they only work after that call.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        // The server must be running before awaitConfig, because the app's settings are fetched
        // from it.
        TestSupport.server();
        TestSupport.awaitConfig();
    }

    /** Opens the app's main screen and its third tab. */
    private void openBrandTab() {
        // setup() runs the activity through create, start and resume, so its fragments are
        // attached before the tab is switched.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_brand);
        // Idles the looper so the work posted by the tab switch runs before the fragment list is
        // searched.
        settle();
        // findFirst().get() throws if no BrandTabFragment is attached, so a missing tab fails here
        // rather than later.
        tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BrandTabFragment).findFirst().get().getView();
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private String gridName(int position) {
        // BrandScreens.row returns null for a position with no bound holder, so this throws when
        // the grid row is not laid out.
        return ((TextView) row(list(R.id.rv_right), position).findViewById(R.id.tv_name)).getText().toString();
    }

    private boolean gridMarked(int position) {
        // A brand counts as marked when its selection tick is visible.
        return row(list(R.id.rv_right), position).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    /** Waits for every answer (the grid's and the types') and for the grid to hold count brands. */
    private void awaitGrid(int count) throws InterruptedException {
        // awaitAnswers comes first so that both the grid request and the types request are done.
        // The poll then allows up to 10 s, because the adapter may still be unset or still hold
        // the previous count.
        TestSupport.awaitAnswers();
        assertTrue(TestSupport.await(() -> list(R.id.rv_right).getAdapter() != null
                && list(R.id.rv_right).getAdapter().getItemCount() == count, 10000));
        // Lets the new rows bind before callers read them.
        settle();
    }

    @Test
    public void typesHotBrandsATypesBrandsPickingRemovingAndTheResults() throws Exception {
        UserUtils.setFirstBrandGuide(false);
        openBrandTab();
        // The hot-brands grid starts with 7 entries from the server's data, and the left list has
        // 6 type rows headed by the hot-brands label.
        awaitGrid(7);
        RecyclerView left = list(R.id.rv_left);
        assertEquals(6, left.getAdapter().getItemCount());
        assertEquals("热门品牌", ((TextView) row(left, 0).findViewById(R.id.tv_parent)).getText());
        assertEquals("优衣库", gridName(0));

        // Selecting the first hot brand shows the bottom bar with a count of one.
        tapRow(list(R.id.rv_right), 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals("1家", text(R.id.tv_select_count));

        // Tapping a parent type expands it, so its first child appears at row 2; tapping that
        // child loads the child type's grid of 4 brands.
        tapRow(left, 1);
        assertEquals("女装", ((TextView) row(left, 2).findViewById(R.id.tv_child)).getText());
        tapRow(left, 2);
        awaitGrid(4);
        assertEquals(Arrays.asList("优衣库", "ZARA"), Arrays.asList(gridName(0), gridName(1)));
        // The brand picked in the hot grid is still marked in the type's grid, so the selection
        // carries across grids.
        assertTrue(gridMarked(0));
        tapRow(list(R.id.rv_right), 1);
        assertEquals("2家", text(R.id.tv_select_count));

        // Tapping the first chip in the selected strip removes the first pick. The count drops
        // back to one, and that brand's grid mark is cleared.
        tapRow(list(R.id.rv_selected), 0);
        assertEquals("1家", text(R.id.tv_select_count));
        assertFalse(gridMarked(0));

        tap(tab.findViewById(R.id.ll_button));
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchBrandResultActivity.class.getName(), results.getComponent().getClassName());
        // Only the remaining brand's id is passed to the results screen.
        assertEquals("2", results.getStringExtra("brandIds"));
    }

    @Test
    public void thePriceFilterNeedsBothBoundsInOrder() throws Exception {
        UserUtils.setFirstBrandGuide(false);
        openBrandTab();
        awaitGrid(7);
        TextView filter = tab.findViewById(R.id.tv_filter);
        // Tapping the filter opens the price popup and switches the filter's label to the cancel
        // text.
        tap(filter);
        assertEquals("取消", filter.getText().toString());
        ((EditText) popupView(main, R.id.et_low)).setText("100");
        TestSupport.tap(popupView(main, R.id.tv_sure));
        // A low bound alone is rejected with one toast, and a high bound below the low bound (100
        // then 50) with another.
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        ((EditText) popupView(main, R.id.et_high)).setText("50");
        TestSupport.tap(popupView(main, R.id.tv_sure));
        assertEquals("价格输入有误", ShadowToast.getTextOfLatestToast());
        tap(filter);
        // Tapping the filter again closes the popup, so its field is no longer found in any
        // window.
        assertNull(popupView(main, R.id.et_low));

        // The rejected pair is not kept: the popup shows no earlier bounds.
        tap(filter);
        // The hint shows, which means the low field is empty after reopening.
        assertEquals("最低价", ((EditText) popupView(main, R.id.et_low)).getHint().toString());
        ((EditText) popupView(main, R.id.et_low)).setText("0");
        ((EditText) popupView(main, R.id.et_high)).setText("50");
        TestSupport.tap(popupView(main, R.id.tv_sure));
        assertEquals("筛选", filter.getText().toString());
        // A valid range of 0 to 50 reloads the hot grid, narrowed to 5 brands.
        awaitGrid(5);
        assertEquals("无印良品", gridName(0));

        // The filtered hot brands are the ones marked and unmarked.
        tapRow(list(R.id.rv_right), 0);
        assertTrue(gridMarked(0));
        tapRow(list(R.id.rv_selected), 0);
        assertFalse(gridMarked(0));
        // Removing the only selection hides the bottom bar again.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_bottom).getVisibility());

        // The user confirms a range and leaves before its brands arrive.
        tap(filter);
        ((EditText) popupView(main, R.id.et_low)).setText("0");
        ((EditText) popupView(main, R.id.et_high)).setText("50");
        TestSupport.tap(popupView(main, R.id.tv_sure));
        // The toast count is taken before the activity is destroyed; the later assertion compares
        // against it.
        int toasts = ShadowToast.shownToastCount();
        // The activity is destroyed while the filtered request is still pending, and awaitAnswers
        // then lets that answer arrive.
        controller.pause().stop().destroy();
        TestSupport.awaitAnswers();
        assertEquals("no failure is reported for the answer", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pullAndLoadMoreWorkBeforeAndAfterTheTypesLoad() throws Exception {
        UserUtils.setFirstBrandGuide(false);
        // The host is saved and then pointed at port 1, where nothing answers, so the first loads
        // fail.
        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            openBrandTab();
            // The no-network tip appears once the failed requests return, within up to 10 s.
            assertTrue(TestSupport.await(() -> tab.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE, 10000));
            // Pushing up by 400 px asks for more hot brands before anything has loaded, and the
            // tab answers with a no-more-hot-brands toast.
            drag(tab.findViewById(R.id.refresh_widget), -400);
            assertEquals("没有更多热门品牌", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so the next steps and later tests reach the server again.
            System.setProperty("api.host", host);
        }
        // With the host back, a pull down fills the hot grid and hides the tip.
        drag(tab.findViewById(R.id.refresh_widget), 400);
        awaitGrid(7);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_tip).getVisibility());

        tapRow(list(R.id.rv_left), 1);
        tapRow(list(R.id.rv_left), 2);
        awaitGrid(4);
        // In a type grid that holds all 4 of its brands, load more only toasts no more data, and
        // the count stays at 4.
        drag(tab.findViewById(R.id.refresh_widget), -400);
        assertTrue(TestSupport.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(4, list(R.id.rv_right).getAdapter().getItemCount());
    }

    @Test
    public void theGuideShowsOnTheBrandTabOnlyThreePagesThenNotAgain() {
        // The guide flag is not cleared here, so the guide is in its first-run state.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_find);
        settle();
        // popupView skips the activity's own decor view, so a null result means that no separate
        // guide window exists while the find tab is shown.
        assertNull("the brand tab is made beside the find tab, but hidden", popupView(main, R.id.viewpager));

        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_brand);
        settle();
        // The guide is a three-page ViewPager in a window of its own.
        ViewPager guide = popupView(main, R.id.viewpager);
        assertEquals(3, guide.getAdapter().getCount());
        // For each page, the child whose left edge equals page times the pager width is the page
        // on screen; with a width of 480, page 1 is the child at left 480. Tapping it advances the
        // guide, and the third tap closes it.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, guide.getCurrentItem());
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).getLeft() == page * guide.getWidth()) {
                    TestSupport.tap(guide.getChildAt(i));
                }
            }
            settle();
        }
        assertNull(popupView(main, R.id.viewpager));
        // Closing the guide clears the flag, so a pause and resume does not show it again.
        assertFalse(UserUtils.isFirstBrandGuide());
        controller.pause().resume();
        settle();
        assertNull(popupView(main, R.id.viewpager));
    }

    @Test
    public void theSearchScreenGetsAndReturnsTheSelection() throws Exception {
        UserUtils.setFirstBrandGuide(false);
        openBrandTab();
        awaitGrid(7);
        tapRow(list(R.id.rv_right), 0);
        tap(tab.findViewById(R.id.rl_search));
        // The search screen is started for a result, so it is read with
        // peekNextStartedActivityForResult; the current picks go with it as a list of names.
        Intent search = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(SearchBrandActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Arrays.asList("优衣库"), search.getStringArrayListExtra("mSelectedBrandNames"));

        Intent picked = new Intent()
                .putStringArrayListExtra("newShopNames", new ArrayList<>(Arrays.asList("优衣库", "兰蔻")))
                .putStringArrayListExtra("newBrandIds", new ArrayList<>(Arrays.asList("1", "6")));
        // A result is delivered under request code 2 carrying two names and ids. The tab replaces
        // its selection with them, so the count is 2 and the results screen gets the ids joined by
        // a comma.
        shadowOf(main).receiveResult(search, 2, picked);
        settle();
        assertEquals("2家", text(R.id.tv_select_count));
        assertEquals(2, list(R.id.rv_selected).getAdapter().getItemCount());
        tap(tab.findViewById(R.id.ll_button));
        assertEquals("1,6", shadowOf(main).getNextStartedActivity().getStringExtra("brandIds"));
    }
}
