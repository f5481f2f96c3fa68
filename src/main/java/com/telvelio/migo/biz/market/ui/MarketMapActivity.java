/*
 * Shows nearby markets both as markers on a Baidu map and as a list below it, driven by a
 * presenter that answers through the MarketMapView callbacks. initView calls the presenter, so
 * initData must already have created and attached it. initView builds the list, the map and the
 * search box, then asks for page 1 around the location stored in MiGoApplication. Each time the
 * map stops moving, the markers are cleared and page 1 is asked for around the new map centre. A
 * place search moves the map and loads around the point it found, and each marker title carries
 * the market name and id so its pop-up can open that market's details.
 */
package com.telvelio.migo.biz.market.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MarketMapAdapter;
import com.telvelio.migo.bean.market.MarketMapListJsonBean;
import com.telvelio.migo.bean.market.MarketMapSearchJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.map.MarketMapPresenter;
import com.telvelio.migo.biz.market.map.MarketMapPresenterImpl;
import com.telvelio.migo.biz.market.ui.contract.MarketMapView;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 市场列表(地图模式)
 */
@ContentView(R.layout.activity_market_map)
public class MarketMapActivity extends BaseActivity implements MarketMapView {

    @ViewInject(R.id.et_search)
    private EditText searchEditText;
    @ViewInject(R.id.map_view)
    private MapView mapView;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Rows shown under the map; showMarketList either replaces them or appends to them.
     */
    private MarketMapAdapter adapter;
    private MarketMapPresenter presenter;
    private BaiduMap baiduMap;
    /**
     * Page number sent with each list request; it starts at 1 and each reload sets it back to 1
     * before asking.
     */
    private int pageIndex = 1;
    /**
     * Number of markets asked for per request.
     */
    private int pageSize = 20;
    /**
     * One icon descriptor, built once with the activity object and shared by every marker that
     * addMarkers creates.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_market);
    // 定位的精度圈的填充颜色
    private static final int accuracyCircleFillColor = 0x11000000;
    // 定位的精度圈的边框颜色
    private static final int accuracyCircleStrokeColor = 0xFFFFFFFF;

    /**
     * Needs no extras, because the start position is read from MiGoApplication rather than from
     * the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MarketMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setupList();
        setupMap();
        setupSearchInput();
        // The presenter takes longitude before latitude, the reverse of LatLng's order; every
        // loadMapList call here keeps that order.
        presenter.loadMapList(context, pageIndex, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
    }

    private void setupList() {
        adapter = new MarketMapAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tapping a list row opens the details of the market id that the adapter reports.
        adapter.setItemClickListener(new MarketMapAdapter.MarketClickListener() {
            @Override
            public void onMarketClick(int marketId) {
                MarketDetailsActivity.start(context, marketId);
            }
        });
    }

    private void setupMap() {
        // Kept in a field because the marker, status and click callbacks below all use this same
        // map.
        baiduMap = mapView.getMap();
        // The my-location layer must be enabled for the location data and configuration below to
        // be drawn.
        baiduMap.setMyLocationEnabled(true);
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // 地图移动到当前位置
        MapStatus.Builder builder = new MapStatus.Builder();
        // LatLng takes latitude first; zoom 14 is also used by the back-to-location button and by
        // search results.
        builder.target(new LatLng(MiGoApplication.latitude, MiGoApplication.longitude)).zoom(14.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The user's dot is placed once, at the stored app location, with direction 0; nothing in
        // this class moves it later.
        MyLocationData locData = new MyLocationData.Builder()
                .direction(0).latitude(MiGoApplication.latitude)
                .longitude(MiGoApplication.longitude).build();
        baiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation);
        // Draws the location with the custom icon and the fill and stroke colours declared above,
        // in NORMAL mode.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor);
        baiduMap.setMyLocationConfiguration(config);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new TextView is built on each tap and turned into a bitmap by fromView, so the
                // pop-up is an image and not a live view.
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.info_pop);
                // Padding is 10 dp on the left, right and bottom and 5 dp on top, each converted
                // to pixels.
                int dp_10 = ResourceUtils.dpToPx(10);
                int dp_5 = ResourceUtils.dpToPx(5);
                textView.setPadding(dp_10, dp_5, dp_10, dp_10);
                textView.setTextColor(0XFFFFFFFF);
                // 标题格式: 名称,市场id
                String title = marker.getTitle();
                // The title is built in addMarkers as name + "," + id. It is split at its last
                // comma only, as a name may hold commas: parts[0] is the text shown and parts[1]
                // is the market id opened on tap.
                final String[] parts = title.split(",(?=[^,]*$)");
                textView.setText(parts[0]);
                textView.setGravity(Gravity.CENTER);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                LatLng position = marker.getPosition();
                // The -60 offset raises the pop-up above the marker's point; tapping the pop-up
                // opens the market whose id follows the last comma.
                InfoWindow mInfoWindow = new InfoWindow(bitmap, position, -60, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        MarketDetailsActivity.start(context, Integer.parseInt(parts[1]));
                    }
                });
                baiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the marker tap as handled.
                return true;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Removes every overlay, both markers and any open pop-up, before the reload, so
                // results for the old area do not stay on the map.
                baiduMap.clear();
                pageIndex = 1;
                LatLng target = mapStatus.target;
                // Loads around the map centre, not the user, so dragging the map to another
                // district lists the markets there.
                presenter.loadMapList(context, pageIndex, pageSize, target.longitude, target.latitude);
            }
        });
    }

    private void setupSearchInput() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's send action, or an Enter key event from a hardware
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A send action may arrive with no event and is treated as a key up; Enter's
                    // key down matches no case, so one press searches once.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP: // 松开ENTER键时搜索
                            String content = searchEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showShort("搜索内容不能为空");
                            } else {
                                // 隐藏键盘
                                KeyboardUtils.hideKeyboard(MarketMapActivity.this);
                                // 搜索
                                presenter.searchPlace(context, MiGoApplication.longitude, MiGoApplication.latitude, content);
                            }
                            break;
                        default:
                            break;
                    }
                    // Both the down and the up of Enter are consumed, so the field does not handle
                    // them as well.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * xUtils binds this method to the clicks of both buttons by view id.
     */
    @Event({R.id.ib_back, R.id.ib_back_location})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // 隐藏键盘
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.ib_back_location:
                // Clears the search text; the list is not reloaded here directly, as
                // onMapStatusChangeFinish reloads once the map's move ends.
                searchEditText.setText("");
                // 地图移动到当前位置
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(MiGoApplication.latitude, MiGoApplication.longitude)).zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            default:
                break;
        }
    }

    @Override
    public void showMarketList(List<MarketMapListJsonBean.DataBean.ListBean> marketList) {
        // A result for page 1 replaces the list and removes the old markers, while later pages
        // append. Every load asks for page 1, so a second answer to the same move replaces too.
        if (pageIndex == 1) {
            adapter.setItems(marketList);
            baiduMap.clear();
        } else {
            adapter.addItems(marketList);
        }
        // New markers are added in both cases, on top of the existing ones when the list was
        // appended.
        addMarkers(marketList);
    }

    @Override
    public void showListError(int code, String msg) {
        // A failed list load empties the rows but leaves any markers on the map.
        adapter.clear();
        showToast(msg);
    }

    @Override
    public void showSearchResult(MarketMapSearchJsonBean.DataBean data) {
        // The point the place search found; the map is centred on it at zoom 14.
        double latitude = data.getLatitude();
        double longitude = data.getLongitude();
        // 移动地图位置
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(latitude, longitude)).zoom(14.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        pageIndex = 1;
        // Asks for markets around the found point at once, longitude first, as in every other
        // call.
        presenter.loadMapList(context, pageIndex, pageSize, longitude, latitude);
    }

    @Override
    public void showSearchError(int code, String msg) {
        adapter.clear();
        // Unlike a failed list load, a failed search also removes every marker.
        baiduMap.clear();
        showToast(msg);
    }

    private void addMarkers(List<MarketMapListJsonBean.DataBean.ListBean> marketList) {
        for (int i = 0; i < marketList.size(); i++) {
            // One marker per market, placed at that market's own latitude and longitude.
            LatLng position = new LatLng(marketList.get(i).getLatitude(), marketList.get(i).getLongitude());
            MarkerOptions options = new MarkerOptions().position(position).icon(markerIcon).zIndex(5).draggable(true);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            // For example, name "A,B" with id 7 gives "A,B,7", which the click listener splits
            // back into "A,B" and "7".
            marker.setTitle(marketList.get(i).getName() + "," + marketList.get(i).getId());
        }
    }

    @Override
    protected void initData() {
        // Creates the presenter and attaches this activity as its view; initView depends on this
        // having run first.
        presenter = new MarketMapPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void releaseResources() {
        // Detaches this view and drops the presenter reference.
        presenter.detachView();
        presenter = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Baidu MapView is forwarded the activity's destroy, resume and pause events so the
        // map follows the activity's lifecycle.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
