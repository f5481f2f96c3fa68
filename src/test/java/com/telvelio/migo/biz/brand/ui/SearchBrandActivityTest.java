package com.telvelio.migo.biz.brand.ui;

import static com.telvelio.migo.brand.BrandScreens.row;
import static com.telvelio.migo.brand.BrandScreens.tap;
import static com.telvelio.migo.brand.BrandScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchBrandActivityTest {

    private SearchBrandActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
    }

    /** Opened as the brand tab opens it, with its current selection. */
    private void open(String... picked) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < picked.length; i += 2) {
            ids.add(picked[i]);
            names.add(picked[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBrandActivity.class)
                .putStringArrayListExtra("mSelectedBrandNames", names)
                .putStringArrayListExtra("mSelectedBrandIds", ids);
        screen = Robolectric.buildActivity(SearchBrandActivity.class, intent).setup().get();
    }

    private void search(String words) {
        EditText input = screen.findViewById(R.id.et_content);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void searchPickUnpickAndReturnTheSelectionToTheTab() throws Exception {
        open("1", "优衣库");
        assertEquals("1家", text(R.id.tv_select_count));
        search("兰");
        RecyclerView grid = screen.findViewById(R.id.rv_result);
        assertTrue(TestSupport.await(() -> grid.getAdapter().getItemCount() == 3, 10000));
        assertEquals("兰蔻", ((TextView) row(grid, 1).findViewById(R.id.tv_name)).getText());

        tapRow(grid, 1);
        tapRow(grid, 2);
        assertEquals("3家", text(R.id.tv_select_count));
        tapRow(grid, 1);
        assertEquals("2家", text(R.id.tv_select_count));
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.rl_state).getVisibility());
        tapRow(grid, 1);
        tapRow(screen.findViewById(R.id.rv_selected), 1);
        assertEquals("2家", text(R.id.tv_select_count));
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.rl_state).getVisibility());
        assertEquals(View.GONE, row(grid, 2).findViewById(R.id.rl_state).getVisibility());

        tap(screen.findViewById(R.id.ib_sure_finish));
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList("优衣库", "兰蔻"), result.getStringArrayListExtra("newShopNames"));
        assertEquals(Arrays.asList("1", "6"), result.getStringArrayListExtra("newBrandIds"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyInputNoMatchFailureAndTheResults() throws Exception {
        open();
        tap(screen.findViewById(R.id.bt_search_shop));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("没有这个牌子");
        assertTrue(TestSupport.await(() -> "抱歉！未能搜索到该品牌".equals(text(R.id.tv_none)), 10000));
        tap(screen.findViewById(R.id.ll_button));
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            search("耐克");
            String failed = screen.getString(R.string.net_error);
            assertTrue(TestSupport.await(() -> failed.equals(text(R.id.tv_none)), 10000));
        } finally {
            System.setProperty("api.host", host);
        }
        search("耐克");
        RecyclerView grid = screen.findViewById(R.id.rv_result);
        assertTrue(TestSupport.await(() -> grid.getAdapter().getItemCount() == 1, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_none).getVisibility());
        tapRow(grid, 0);
        tap(screen.findViewById(R.id.ll_button));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchBrandResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16", next.getStringExtra("brandIds"));
    }
}
