/*
 * Exercises the shop search inside market 1. Hot words load when the screen opens, and results
 * fill a list. Every search that returns results adds a history entry, and the history outlives
 * the screen until it is cleared. The first test searches from the keyboard action and from Enter
 * key events, and checks the empty-result and empty-input toasts. It then reopens the screen to
 * check, clear and hide the history. The second test finds a brand through its hot word.
 */
package com.telvelio.migo.biz.market.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketSearchShopActivityTest {

    /**
     * Each call opens a new screen for market 1, and it returns only after that screen's loads
     * have answered.
     */
    private static MarketSearchShopActivity open() throws InterruptedException {
        return Screens.open(MarketSearchShopActivity.class, host -> MarketSearchShopActivity.start(host, 1));
    }

    @Test
    public void searchesFromTheKeyboardWithOrWithoutAKeyEventAndKeepsTheHistory() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // Stores a fixed device id before the screen opens. The history checks that follow all run
        // with it in place.
        UserUtils.saveDeviceId("market-search-shop-device");
        MarketSearchShopActivity activity = open();
        ViewGroup hot = activity.findViewById(R.id.fl_shop_hint);
        ViewGroup history = activity.findViewById(R.id.fl_history_hint);
        EditText box = activity.findViewById(R.id.et_search_shop);
        RecyclerView results = activity.findViewById(R.id.recyclerview_result);
        await(() -> hot.getChildCount() > 0);

        box.setText("咖啡");
        // The IME send action starts the search. Two results and one history entry are expected.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> count(results) == 2 && history.getChildCount() == 1);
        assertEquals("星巴克(觅购中心店)", text(row(results, 0), R.id.tv_name));
        box.setText("李宁");
        // Both the down and the up Enter event are sent, as a hardware key would send them. The
        // search must run on that path too.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> count(results) == 1 && history.getChildCount() == 2);
        TestSupport.tap(row(results, 0));
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        // The single 李宁 result opens shop 4.
        assertEquals(4, shop.getIntExtra("shop_id", 0));

        box.setText("火锅");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> "暂无搜索结果".equals(toast()));
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The empty-input toast is read at once, with no wait, because that check needs no server
        // answer.
        assertEquals("搜索内容不能为空", toast());

        MarketSearchShopActivity again = open();
        ViewGroup kept = again.findViewById(R.id.fl_history_hint);
        // A new screen still shows both earlier searches, so the history is kept outside the
        // activity.
        await(() -> kept.getChildCount() == 2);
        click(again.findViewById(R.id.ib_clear_history));
        await(() -> "清除成功".equals(toast()));
        View section = open().findViewById(R.id.rl_history);
        // After the clear, a third screen hides the whole history section.
        await(() -> section.getVisibility() == View.GONE);
    }

    @Test
    public void aHotWordFindsTheMarketsShopOfThatBrand() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MarketSearchShopActivity activity = open();
        ViewGroup hot = activity.findViewById(R.id.fl_shop_hint);
        View starbucks = null;
        for (int i = 0; i < hot.getChildCount(); i++) {
            // Keeps the last hot word whose text is 星巴克. If none matches, starbucks stays null.
            starbucks = "星巴克".equals(((TextView) hot.getChildAt(i)).getText().toString()) ? hot.getChildAt(i) : starbucks;
        }
        TestSupport.tap(starbucks);
        TestSupport.awaitAnswers();
        RecyclerView results = activity.findViewById(R.id.recyclerview_result);
        // The brand's hot word yields exactly one shop in this market.
        assertEquals(1, count(results));
        assertEquals("星巴克(觅购中心店)", text(row(results, 0), R.id.tv_name));
    }
}
