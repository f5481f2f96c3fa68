/*
 * Drives the nearby-market screen through Robolectric against the test server, with the location
 * fixed so distances, and so the order of rows, repeat on every run. Each test starts from the
 * twelve-row list that setUp waits for. It opens the order, filter, category or place menu by
 * clicking its header, then picks a row or radio button in the popup. It then polls until the row
 * count or the first name matches. Picks carry over between menus within a test, so each later
 * expected count depends on the picks made before it.
 */
package com.telvelio.migo.biz.home.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.market.ui.MarketMapActivity;
import com.telvelio.migo.biz.market.ui.SearchMarketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindMarketActivityTest {

    private FindMarketActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // The location goes into these static fields before the activity is built, because the
        // first list request is made during setup() and would otherwise use whatever coordinates
        // an earlier test left behind.
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
        activity = Robolectric.buildActivity(FindMarketActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        // The list and the five filter lists load at once; a menu needs its list.
        TestSupport.awaitAnswers();
        // Twelve rows is the full unfiltered list; every test narrows its counts down from, and
        // back up to, this number.
        assertEquals(12, count(list));
    }

    /**
     * Name of row 0, used to check which market the current order or filter put first.
     */
    private String firstName() {
        return text(row(list, 0), R.id.tv_name);
    }

    @Test
    public void listsNearbyMarketsInTheChosenOrderAndOpensOne() throws Exception {
        assertEquals("觅购中心", firstName());
        click(activity.findViewById(R.id.ll_order));
        TestSupport.tap(row(popupList(0), 1)); // 人气
        // Polled rather than asserted at once, since the reordered list only arrives when the
        // server answers; the header label is checked after that.
        await(() -> "国贸商城".equals(firstName()));
        assertEquals("人气", text(activity.findViewById(R.id.ll_order), R.id.tv_order));

        TestSupport.tap(row(list, 0));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        // After reordering, row 0 carries market id 5, so the extra follows the row as it is now
        // shown.
        assertEquals(5, details.getIntExtra("market_id", 0));
        // Each getNextStartedActivity call takes the intent it returns off the queue, so each of
        // the three checks sees only the screen its own click started.
        click(activity.findViewById(R.id.tv_search));
        assertEquals(SearchMarketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.ib_map));
        assertEquals(MarketMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersNarrowTheListUntilAnEmptyPageClearsIt() throws Exception {
        click(activity.findViewById(R.id.ll_filter));
        ((RadioButton) popupView(R.id.rb_have)).setChecked(true);
        TestSupport.tap(popupView(R.id.tv_sure));
        await(() -> count(list) == 4);

        click(activity.findViewById(R.id.ll_category));
        // The category pick narrows the four filtered rows to one, so the two filters combine
        // rather than replace each other.
        TestSupport.tap(row(popupList(0), 2)); // 百货商场
        await(() -> count(list) == 1);
        assertEquals("合生汇", firstName());

        click(activity.findViewById(R.id.ll_around));
        ((RadioButton) popupView(R.id.rb_airport)).setChecked(true);
        TestSupport.tap(row(popupList(R.id.left_recyclerview), 1)); // 首都国际机场
        await(() -> count(list) == 0);
        // A place with no matches empties the list and raises the empty-result toast, yet the
        // header still shows the chosen place.
        assertEquals("暂无搜索结果", toast());
        assertEquals("首都国际机场", text(activity.findViewById(R.id.ll_around), R.id.tv_around));

        click(activity.findViewById(R.id.ll_around));
        ((RadioButton) popupView(R.id.rb_subway)).setChecked(true);
        // The subway group takes two taps: a line on the left, then a row on the right.
        TestSupport.tap(row(popupList(R.id.left_recyclerview), 1)); // 1号线
        TestSupport.tap(row(popupList(R.id.right_recyclerview), 0)); // 1号线 全部: a line clears the airport
        await(() -> count(list) == 1);
        assertEquals("合生汇", firstName());
    }

    @Test
    public void theAllRowsFirstInTheCategoryAndPlaceMenusUndoAPick() throws Exception {
        click(activity.findViewById(R.id.ll_category));
        TestSupport.tap(row(popupList(0), 2)); // 百货商场
        // The category alone leaves three rows, against one when it is combined with the filter in
        // the test above.
        await(() -> count(list) == 3);
        click(activity.findViewById(R.id.ll_category));
        // Row 0 of the category popup undoes the pick: the list returns to twelve and the header
        // reads the all label.
        TestSupport.tap(row(popupList(0), 0));
        await(() -> count(list) == 12);
        assertEquals("全部", text(activity.findViewById(R.id.ll_category), R.id.tv_category));

        click(activity.findViewById(R.id.ll_around));
        ((RadioButton) popupView(R.id.rb_airport)).setChecked(true);
        TestSupport.tap(row(popupList(R.id.left_recyclerview), 2)); // 大兴国际机场
        await(() -> count(list) == 6);
        click(activity.findViewById(R.id.ll_around));
        // Row 0 of the left list clears the airport pick in the same way, which brings all twelve
        // rows back.
        TestSupport.tap(row(popupList(R.id.left_recyclerview), 0));
        await(() -> count(list) == 12);
    }
}
