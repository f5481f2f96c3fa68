/*
 * Runs the market search as a logged-in user with a fixed location. A hot word and typed queries
 * fill the results, each successful search adds to a history that survives reopening, and a result
 * row opens its market. Clearing the history hides its section on the next screen that is opened.
 */
package com.telvelio.migo.biz.market.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMarketActivityTest {

    private static SearchMarketActivity open() throws InterruptedException {
        // The start method reference fits Consumer<Activity>, and Screens.open passes it a running
        // host activity.
        return Screens.open(SearchMarketActivity.class, SearchMarketActivity::start);
    }

    @Test
    public void aUserSearchesMarketsKeepsHistoryAndOpensOne() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // Login and location are set before the screen opens, because its first loads run while it
        // is being built.
        TestSupport.login("13900000904");
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
        SearchMarketActivity activity = open();
        ViewGroup hot = activity.findViewById(R.id.fl_market_hint);
        ViewGroup history = activity.findViewById(R.id.fl_history_hint);
        EditText box = activity.findViewById(R.id.et_search);
        RecyclerView results = activity.findViewById(R.id.recyclerview_result);
        await(() -> hot.getChildCount() > 0);

        TestSupport.tap(hot.getChildAt(0));
        // The first hot word finds one market, and it adds one history entry.
        await(() -> count(results) == 1 && history.getChildCount() == 1);
        assertEquals("国贸商城", text(row(results, 0), R.id.tv_name));
        box.setText("大悦");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> count(results) == 2 && history.getChildCount() == 2);
        TestSupport.tap(row(results, 0));
        // The first 大悦 result opens market 3.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("market_id", 0));
        box.setText("没有这家");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A query with no match shows the toast and also empties the earlier results.
        await(() -> "暂无搜索结果".equals(toast()) && count(results) == 0);

        SearchMarketActivity again = open();
        ViewGroup kept = again.findViewById(R.id.fl_history_hint);
        await(() -> kept.getChildCount() == 2);
        click(again.findViewById(R.id.ib_clear_history));
        await(() -> "清除成功".equals(toast()));
        // After the clear, a newly opened screen hides the history section.
        View section = open().findViewById(R.id.rl_history);
        await(() -> section.getVisibility() == View.GONE);
    }
}
