/*
 * Tests the indoor map screen with places registered through PoiSearch.addIndoorPoi and cleared
 * after each test. open starts a server and builds the screen at fixed coordinates; pick types
 * into a start or end box, waits for the suggestion popup, binds its first row by hand and taps
 * it. The main test switches floors through the strip list, refuses routing without both ends,
 * plans a one-step route, and checks that a second route replaces the drawn overlays instead of
 * adding to them. A second test removes the network and expects a warning toast.
 */
package com.telvelio.migo.biz.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.indoorview.StripListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {

    @After
    public void tearDown() {
        // Indoor places are held statically on PoiSearch, so without clearing they would carry
        // into the next test.
        PoiSearch.clearIndoorPois();
    }

    private static IndoorMapActivity open() throws Exception {
        TestSupport.server();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class)
                .putExtra("lon", 116.404).putExtra("lat", 39.915);
        return Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
    }

    /** Types into a box and picks the first place the search lists under it. */
    private static void pick(EditText box, String word) throws InterruptedException {
        box.setText(word);
        assertTrue(TestSupport.await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 5000));
        RecyclerView results = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = results.getAdapter();
        // The first row is created and bound directly instead of laying out the popup, so the tap
        // reaches a view bound to position 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(results, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        TestSupport.tap(row.itemView);
    }

    @Test
    public void floorsSwitchAndARouteIsPlannedBetweenTwoChosenPlaces() throws Exception {
        // Two places in one building on different floors give the floor strip two entries.
        PoiSearch.addIndoorPoi("mall1", "F1", "星巴克", new LatLng(39.9151, 116.4041));
        PoiSearch.addIndoorPoi("mall1", "F2", "优衣库", new LatLng(39.9153, 116.4043));
        IndoorMapActivity activity = open();
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        assertTrue(TestSupport.await(map::isBaseIndoorMapMode, 5000));
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The floor strip is taken as the last child added to the content frame rather than found
        // by id.
        StripListView strip = (StripListView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getCount());
        // Position 1 is the second floor, F2, where the second place sits.
        strip.performItemClick(null, 1, 1);
        assertEquals("F2", map.getIndoorFloor());

        TestSupport.tap(activity.findViewById(R.id.tv_sure));
        // Routing with both boxes empty is refused with a toast.
        assertEquals("起始点信息不全", ShadowToast.getTextOfLatestToast());
        pick((EditText) activity.findViewById(R.id.et_start), "星巴");
        pick((EditText) activity.findViewById(R.id.et_end), "优衣");
        // A picked place fills its box as its name, two spaces and its floor.
        assertEquals("星巴克  F1", ((EditText) activity.findViewById(R.id.et_start)).getText().toString());
        TestSupport.tap(activity.findViewById(R.id.tv_sure));
        assertTrue(TestSupport.await(() -> activity.findViewById(R.id.rl_node).getVisibility() == View.VISIBLE, 5000));
        android.support.v4.view.ViewPager steps = activity.findViewById(R.id.viewpager);
        // The route between the two places has one step, so pressing next keeps the pager at 0.
        assertEquals(1, steps.getAdapter().getCount());
        TestSupport.tap(activity.findViewById(R.id.ib_next_node));
        assertEquals("the last step stays", 0, steps.getCurrentItem());
        // The first route's overlay count is kept to compare with the second route's.
        int drawn = map.getOverlays().size();
        assertTrue("the route is drawn", drawn > 0);

        pick((EditText) activity.findViewById(R.id.et_start), "优衣");
        pick((EditText) activity.findViewById(R.id.et_end), "星巴");
        TestSupport.tap(activity.findViewById(R.id.tv_sure));
        // Draining the main looper lets the redraw finish before counting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unchanged count means the first route's overlays were removed before the reversed
        // route was drawn.
        assertEquals("only the new route is drawn", drawn, map.getOverlays().size());
    }

    @Test
    public void withoutNetworkItSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the warning toast appears during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        assertEquals("网络异常，请退出页面重试", ShadowToast.getTextOfLatestToast());
    }
}
