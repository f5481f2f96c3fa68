/*
 * Checks the market map against the test server. The map loads markets around its centre, puts one
 * marker per market, and opens a market from a marker's info window or from a list row. The map
 * reloads when it is moved, when a place is searched or when the back-to-location button is
 * tapped. setUp fixes the app's stored location before the activity is built, so the first load
 * centres on it. The map's private listeners are read by reflection and called directly to stand
 * in for taps on the map.
 */
package com.telvelio.migo.biz.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MarketMapActivityTest {

    private MarketMapActivity activity;
    private BaiduMap map;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // These must be set before buildActivity, because the first load reads them while the
        // activity is being built.
        MiGoApplication.latitude = 39.915;
        MiGoApplication.longitude = 116.404;
        activity = Robolectric.buildActivity(MarketMapActivity.class).setup().get();
        map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * Every overlay on the map counts, so the tests treat each overlay as one market marker.
     */
    private int markers() {
        return map.getOverlays().size();
    }

    private String firstRowName() {
        android.view.View row = list.getChildAt(0);
        return row == null ? null : ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared on a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void listsTheMarketsAroundTheCentreOnceAndAMarkerOpensItsMarket() throws Exception {
        TestSupport.awaitAnswers();
        int rows = list.getAdapter().getItemCount();
        assertEquals(12, rows);
        // Several loads can answer for the same centre, and each market must still add exactly one
        // overlay. Twelve rows must mean twelve markers.
        assertEquals("one marker a market, however many loads answered", rows, markers());
        assertEquals("觅购中心", firstRowName());

        Marker marker = (Marker) map.getOverlays().get(0);
        ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(marker);
        InfoWindow window = map.getInfoWindow();
        assertEquals(marker.getPosition(), window.getPosition());
        ((InfoWindow.OnInfoWindowClickListener) field(window, "listener")).onInfoWindowClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The marker title holds comma-separated parts, and its second part must equal the
        // market_id that the info window opened.
        assertEquals(marker.getTitle().split(",")[1], String.valueOf(opened.getIntExtra("market_id", -1)));
        TestSupport.tap(list.getChildAt(0));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("market_id", -1));

        // The server row is changed in place, so the next load returns the new name. Restoring it
        // in finally keeps later reads of this row unchanged even if an assertion fails.
        JsonObject market = TestSupport.server().row("markets", 1);
        String name = market.get("name").getAsString();
        market.addProperty("name", "觅购中心, 东区");
        try {
            // Setting the map to its current status triggers a reload, which picks up the renamed
            // market.
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(map.getMapStatus()));
            TestSupport.awaitAnswers();
            ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick((Marker) map.getOverlays().get(0));
            ((InfoWindow.OnInfoWindowClickListener) field(map.getInfoWindow(), "listener")).onInfoWindowClick();
            // Market 1 must still open with id 1 even though its name now contains a comma.
            assertEquals("a comma in the name", 1, shadowOf(activity).getNextStartedActivity().getIntExtra("market_id", -1));
        } finally {
            market.addProperty("name", name);
        }
    }

    @Test
    public void movingTheMapOrSearchingAPlaceReloadsAroundTheNewCentre() throws Exception {
        TestSupport.awaitAnswers();
        // Moving the centre near 39.969, 116.492 must reload, so that 颐堤港 becomes the first row.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(39.969, 116.492)).zoom(14).build()));
        assertTrue(TestSupport.await(() -> "颐堤港".equals(firstRowName()), 10000));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The empty-search toast is read right away with no wait, so the check happens without any
        // load.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search.setText("天坛");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Searching 天坛 moves the map centre to latitude 39.882, within 1e-6.
        assertTrue(TestSupport.await(() -> Math.abs(map.getMapStatus().target.latitude - 39.882) < 1e-6, 10000));
        // Both page-1 loads the move started have answered: the market nearest 天坛 leads.
        TestSupport.awaitAnswers();
        assertEquals("东方广场", firstRowName());
        search.setText("火星");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // An unknown place shows 未搜索到结果 and also clears every marker from the map.
        assertTrue(TestSupport.await(() -> "未搜索到结果".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, markers());

        TestSupport.tap(activity.findViewById(R.id.ib_back_location));
        // The back button recentres on the stored location, so 觅购中心 leads the list again.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() > 0 && "觅购中心".equals(firstRowName()), 10000));
        assertNotNull(map.getMapStatus());
    }
}
