/*
 * Tests the market events list, which loads for a fixed location with the events of the nearest
 * markets first. The first test waits for eight events and lays the list out so its rows are
 * bound. It then opens the top event's web page and pushes up to load a next page that comes back
 * empty. The second test runs the screen with no network and checks that the loading dialog is
 * gone and a failure toast was shown.
 */
package com.telvelio.migo.biz.home.ui;

import static com.telvelio.migo.biz.home.ui.HomeViews.layout;
import static com.telvelio.migo.biz.home.ui.HomeViews.opened;
import static com.telvelio.migo.biz.home.ui.HomeViews.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketEventListActivityTest {

    @Test
    public void eventsOfTheNearestMarketsComeFirstAndOpenTheirPage() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.455;
        MiGoApplication.latitude = 39.936;
        MarketEventListActivity events = Robolectric.buildActivity(MarketEventListActivity.class).setup().get();
        assertEquals("商场活动", ((TextView) events.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = events.findViewById(R.id.recyclerview);
        // Polled because rows appear only after the server answers.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 8, 10000));
        // Without a layout, the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("三里屯太古里 北京市三里屯路19号", first.getText().toString());

        Intent page = opened(events, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The event opens in WebActivity with its guide id, title and URL. showBottom is passed as
        // false, and the default of true makes the check fail if that extra is missing.
        assertEquals(4, page.getIntExtra("guideId", 0));
        assertEquals("三里屯太古里周年庆", page.getStringExtra("WEB_TITLE"));
        assertEquals("https://example.com/event/4", page.getStringExtra("web_url"));
        assertFalse(page.getBooleanExtra("showBottom", true));

        // All eight fit on the first page: the next one is empty and the list stays as it is.
        pull(events.findViewById(R.id.refresh_widget), -400);
        // Waiting for the next-page answer before counting means an unchanged eight shows the
        // empty page added no rows.
        TestSupport.awaitAnswers();
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestHidesTheLoadingDialogAndSaysSo() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        TestSupport.offline(() -> {
            Robolectric.buildActivity(MarketEventListActivity.class).setup();
            TestSupport.awaitAnswers();
        });
        // Checked after the offline block, by which time every answer, failed ones included, has
        // been handled.
        assertFalse(TestSupport.loading());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
