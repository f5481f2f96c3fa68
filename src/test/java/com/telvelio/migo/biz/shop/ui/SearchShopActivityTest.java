/*
 * Exercises shop search inside theme class 2. open waits until hot words appear, and send types
 * words and fires the keyboard's send action. history polls until the history section is hidden,
 * or until it shows exactly the one given word. Each test saves its own device id, and one also
 * signs in, so the test can tell history kept per device from history kept per account without
 * words leaking in from other tests.
 */
package com.telvelio.migo.biz.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchShopActivityTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
        MiGoApplication.longitude = 116.404;
        MiGoApplication.latitude = 39.915;
    }

    /** As the search bar of a theme's shops (美食餐饮) opens it: hot words first. */
    private static SearchShopActivity open() throws Exception {
        SearchShopActivity a = Ui.open(SearchShopActivity.class, "class_id", 2);
        ViewGroup hot = a.findViewById(R.id.fl_shop_hint);
        // Returning only after hot words appear means every test starts from a loaded screen.
        assertTrue(TestSupport.await(() -> hot.getChildCount() > 0, 5000));
        return a;
    }

    private static void send(SearchShopActivity a, String words) {
        EditText input = a.findViewById(R.id.et_search);
        input.setText(words);
        // IME_ACTION_SEND goes through the same editor-action path that a keyboard's send key
        // uses.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Whether the history shows just this word (none: hidden). */
    private static boolean history(SearchShopActivity a, String word) throws InterruptedException {
        ViewGroup tags = a.findViewById(R.id.fl_history_hint);
        // A null word means the section must be GONE. Otherwise it must be VISIBLE with exactly
        // one tag reading the word.
        return TestSupport.await(() -> word == null ? a.findViewById(R.id.rl_history).getVisibility() == View.GONE
                : a.findViewById(R.id.rl_history).getVisibility() == View.VISIBLE && tags.getChildCount() == 1
                && word.equals(((TextView) tags.getChildAt(0)).getText().toString()), 5000);
    }

    @Test
    public void aWordFindsTheClassShopsNearestFirstAndGoesIntoTheDeviceHistory() throws Exception {
        UserUtils.saveDeviceId("shop-search-device-1");
        SearchShopActivity a = open();
        // A device id that has never searched has no history.
        assertTrue(history(a, null));
        send(a, "星巴克");
        RecyclerView list = a.findViewById(R.id.recyclerview_result);
        assertTrue(Ui.rows(list, 6));
        // Showing results hides the scroll view that holds the hot words and the history.
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
        assertEquals("星巴克(觅购中心店)", Ui.text(Ui.row(list, 0), R.id.tv_shop_name));
        assertTrue(history(a, "星巴克"));
        TestSupport.tap(Ui.row(list, 1));
        assertEquals(14, Ui.next(a, ShopDetailsActivity.class).getIntExtra("shop_id", 0));

        // Clearing the input brings the scroll view back and empties the results. Tapping the kept
        // history tag then runs the same search again and gives six rows.
        Ui.tap(a, R.id.ib_clear_content);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollView).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        TestSupport.tap(((ViewGroup) a.findViewById(R.id.fl_history_hint)).getChildAt(0));
        assertTrue(Ui.rows(list, 6));

        // A second screen on the same device still sees the word, so history outlives the
        // activity. Clearing it toasts and hides the section.
        SearchShopActivity again = open();
        assertTrue(history(again, "星巴克"));
        Ui.tap(again, R.id.ib_clear_history);
        assertTrue(Ui.toast("清除成功"));
        assertTrue(history(again, null));
    }

    @Test
    public void aSignedInUserKeepsTheHistoryUnderTheAccount() throws Exception {
        TestSupport.login("13900001101");
        UserUtils.saveDeviceId("shop-search-device-3");
        SearchShopActivity a = open();
        send(a, "喜茶");
        assertTrue(history(a, "喜茶"));
        // The word survives a reopen while signed in. Once the user info is cleared, the same
        // device shows none, so the word was kept under the account and not the device.
        assertTrue(history(open(), "喜茶"));
        UserUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(history(open(), null));
    }

    @Test
    public void emptyWordsAreRefusedAWordWithoutShopsIsNotKeptAndAFailureSaysSo() throws Exception {
        UserUtils.saveDeviceId("shop-search-device-2");
        SearchShopActivity a = open();
        // Blank input is refused with a toast and no search is made.
        send(a, "  ");
        assertTrue(Ui.toast("搜索内容不能为空"));
        send(a, "优衣库");
        assertTrue(Ui.toast("暂无搜索结果"));
        // A word that found no shops is not added to history.
        assertTrue(history(a, null));
        Ui.unreachable(() -> {
            // The screen opened earlier is reused inside the block, so only the search itself
            // meets the failure.
            send(a, "星巴克");
            assertTrue(Ui.toast("加载失败"));
        });
    }
}
