/*
 * Shows an indoor map centred on the coordinates passed to launch and plans walking routes inside
 * the building on screen. When the map enters indoor mode, indoorMapInfo is stored and the floor
 * strip is filled. The keyword searches and step navigation all use that building ID. Typing in
 * the start or end box runs an indoor POI search, and choosing an item from the dropdown stores
 * that point's coordinates and floor ID. The confirm button turns both points into an indoor
 * walking-route request. Its result draws an overlay and fills a step pager, and the previous/next
 * buttons move through the steps, switching floor as they go.
 */
package com.telvelio.migo.biz.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorPlanNode;
import com.baidu.mapapi.search.route.IndoorRouteLine;
import com.baidu.mapapi.search.route.IndoorRoutePlanOption;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.luck.picture.lib.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.PoiResultAdapter;
import com.telvelio.migo.adapter.RouteStepPagerAdapter;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.indoorview.FloorStripAdapter;
import com.telvelio.migo.indoorview.IndoorRouteOverlay;
import com.telvelio.migo.indoorview.StripListView;
import com.telvelio.migo.util.FilterPopupWindow;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_indoor_map)
public class IndoorMapActivity extends BaseActivity implements OnGetRoutePlanResultListener {

    /**
     * 跳转
     *
     * @param context
     */
    public static void launch(Context context,double lon,double lat){
        // The extras are stored under the keys "lon" and "lat", and initView reads them back under
        // the same keys.
        Intent intent = new Intent(context, IndoorMapActivity.class);
        intent.putExtra("lon",lon);
        intent.putExtra("lat",lat);
        context.startActivity(intent);
    }

    @ViewInject(value = R.id.et_start)
    EditText startInput;
    @ViewInject(value = R.id.et_end)
    EditText endInput;

    @ViewInject(value = R.id.rl_node)
    RelativeLayout nodeLayout;
    @ViewInject(value = R.id.ib_pre_node)
    ImageButton prevNodeButton;
    @ViewInject(value = R.id.ib_next_node)
    ImageButton nextNodeButton;
    @ViewInject(value = R.id.viewpager)
    ViewPager nodeViewPager;
    @ViewInject(value = R.id.map_view)
    private MapView mapView;
    private BaiduMap baiduMap;
    private StripListView floorStrip;// 楼层切换控件
    private FloorStripAdapter floorAdapter;
    /**
     * Stays null until the map first enters indoor mode. Floor clicks, keyword searches and floor
     * switching during step navigation all depend on it being set.
     */
    private MapBaseIndoorMapInfo indoorMapInfo = null;// 室内数据
    private RoutePlanSearch routePlanSearch;// 室内路线规划搜索
    private IndoorRouteLine routeLine;// 当前路线规划数据
    /**
     * Is -1 until a route arrives, is reset to 0 by each route result, and is then kept in step
     * with the pager position by onPageSelected and the previous/next buttons.
     */
    private int routeStepIndex = -1;// 当前路线规划步骤索引
    private TextView stepInfoView = null;

    /**
     * Start and end have separate search instances, so each result goes to its own popup and its
     * own set of fields.
     */
    private PoiSearch startPoiSearch;
    private PoiSearch endPoiSearch;
    /**
     * These coordinates, and the floor IDs and names below, are set only when a popup item is
     * clicked. The confirm button requires both coordinates and both floor IDs.
     */
    private LatLng startLatLng;
    private LatLng endLatLng;

    private String startFloorId;
    private String endFloorId;
    private String startName;
    private String endName;
    /**
     * Each popup and its adapter are built on the first non-empty result for that side and reused
     * afterwards, with only the data replaced.
     */
    private FilterPopupWindow startPopup;
    private FilterPopupWindow endPopup;
    private PoiResultAdapter startPoiAdapter;
    private PoiResultAdapter endPoiAdapter;

    @Override
    protected void initView() {
        // A missing extra falls back to 0.
        double lon = getIntent().getDoubleExtra("lon",0);
        double lat = getIntent().getDoubleExtra("lat",0);

        // With no network, only a toast is shown. The map, floor strip and all search instances
        // are then never created, and onDestroy's null checks depend on this.
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtils.showShort("网络异常，请退出页面重试");
        }else{
            baiduMap = mapView.getMap();
            baiduMap.getUiSettings().setAllGesturesEnabled(true);
            /*
           设置地图的中心点，zoom
         */
            LatLng point = new LatLng(lat, lon);
            MapStatus.Builder builder = new MapStatus.Builder();
            // LatLng takes latitude first, although the intent carries longitude first. Zoom level
            // 20 gives a close-up view around that point.
            builder.target(point).zoom(20);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 设置允许室内图
            baiduMap.setIndoorEnable(true);

            // 创建StripAdapter, 绑定数据
            floorStrip = new StripListView(this);
            // The floor strip is 40dp wide and 200dp tall, placed at the left edge and centred
            // vertically, and is added on top of the inflated layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dip2px(this, 40), ScreenUtils.dip2px(this, 200));
            params.gravity = Gravity.LEFT | Gravity.CENTER;
            addContentView(floorStrip, params);
            floorAdapter = new FloorStripAdapter(this);

            // 进入室内图回调
            baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                @Override
                public void onBaseIndoorMapMode(boolean on,
                                                MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                    // 判断是否进入室内图
                    if (on == true && mapBaseIndoorMapInfo != null) {
                        // On entering indoor mode, the strip gets that building's floors and the
                        // info is kept. On leaving, the strip is only hidden, and indoorMapInfo
                        // keeps the last building.
                        floorAdapter.setFloors(mapBaseIndoorMapInfo.getFloors());
                        floorStrip.setVisibility(View.VISIBLE);
                        floorStrip.setStripAdapter(floorAdapter);
                        indoorMapInfo = mapBaseIndoorMapInfo;
                    } else {
                        floorStrip.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // 楼层点击监听事件
            floorStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int index, long id) {
                    // Clicks before any indoor map has been seen are ignored. The adapter item is
                    // cast to a String floor name and switched to within the current building. The
                    // adapter is then invalidated so the selected floor is redrawn.
                    if (indoorMapInfo != null) {
                        String strFloor = (String) floorAdapter.getItem(index);
                        baiduMap.switchBaseIndoorMapFloor(strFloor, indoorMapInfo.getID());
                        floorAdapter.setSelectedPosition(index);
                        floorAdapter.notifyDataSetInvalidated();
                    }
                }
            });
            // The POI searches and text watchers are set up here, after the map exists, because
            // the watchers read indoorMapInfo.
            initPoiSearch();
            // 初始化节点检索实例
            routePlanSearch = RoutePlanSearch.newInstance();
            // 注册节点检索监听事件
            routePlanSearch.setOnGetRoutePlanResultListener(this);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initPoiSearch(){
        startPoiSearch = PoiSearch.newInstance();
        startPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                // A null or empty result shows nothing, so an earlier popup and its data stay as
                // they were.
                List<PoiIndoorInfo> list = poiIndoorResult.getmArrayPoiInfo();
                if(list!=null&&list.size()>0){
                    if(startPopup==null){
                        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_indoor, null);
                        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerview);
                        startPopup = new FilterPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The popup does not take focus, so the EditText stays focused and typing
                        // can continue while results are listed. Touching outside dismisses it.
                        startPopup.setFocusable(false);
                        startPopup.setOutsideTouchable(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        startPoiAdapter = new PoiResultAdapter(context);
                        recyclerView.setAdapter(startPoiAdapter);
                        startPoiAdapter.setData(list);
                        startPoiAdapter.setOnPoiItemClickListener(new PoiResultAdapter.OnPoiItemClickListener() {
                            @Override
                            public void onPoiItemClick(String name,String id,LatLng latLng) {
                                startInput.setText(name + "  " + id);
                                startLatLng = latLng;
                                startFloorId = id;
                                startName = name;
                                startPopup.dismiss();
                            }
                        });
                    }else{
                        startPoiAdapter.setData(list);
                    }
                    // Shown under the start box on every non-empty result, whether the popup is
                    // new or reused.
                    startPopup.showAsDropDown(startInput, 0, 0);
                }
            }
        });

        endPoiSearch = PoiSearch.newInstance();
        endPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                // Same flow as the start search, but it fills the end popup, end box and end
                // fields instead.
                List<PoiIndoorInfo> list = poiIndoorResult.getmArrayPoiInfo();
                if(list!=null&&list.size()>0){
                    if(endPopup==null){
                        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_indoor, null);
                        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerview);
                        endPopup = new FilterPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        endPopup.setFocusable(false);
                        endPopup.setOutsideTouchable(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        endPoiAdapter = new PoiResultAdapter(context);
                        recyclerView.setAdapter(endPoiAdapter);
                        endPoiAdapter.setData(list);
                        endPoiAdapter.setOnPoiItemClickListener(new PoiResultAdapter.OnPoiItemClickListener() {
                            @Override
                            public void onPoiItemClick(String name,String id,LatLng latLng) {
                                endInput.setText(name + "  " + id);
                                endLatLng = latLng;
                                endFloorId = id;
                                endName = name;
                                endPopup.dismiss();
                            }
                        });
                    }else{
                        endPoiAdapter.setData(list);
                    }
                    endPopup.showAsDropDown(endInput, 0, 0);
                }
            }
        });


        startInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box starts no search, and nothing is searched until an indoor building
                // is known. The keyword is trimmed and limited to the current building's ID.
                if(editable.length()>0){
                    if (indoorMapInfo != null) {
                        String startKeyword = startInput.getText().toString().trim();
                        PoiIndoorOption poiIndoorOption = new PoiIndoorOption().poiIndoorBid(indoorMapInfo.getID()).poiIndoorWd(startKeyword);
                        startPoiSearch.searchPoiIndoor(poiIndoorOption);
                    }
                }
            }
        });

        endInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rules as the start box: the text must not be empty and a building must be
                // known before the end search runs.
                if(editable.length()>0){
                    if (indoorMapInfo != null) {
                        String endKeyword = endInput.getText().toString().trim();
                        PoiIndoorOption poiIndoorOption = new PoiIndoorOption().poiIndoorBid(indoorMapInfo.getID()).poiIndoorWd(endKeyword);
                        endPoiSearch.searchPoiIndoor(poiIndoorOption);
                    }
                }
            }
        });
    }

    @Event(value = {R.id.ib_back, R.id.tv_sure, R.id.ib_pre_node, R.id.ib_next_node})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_next_node:
                // Step navigation needs the map to be in indoor mode. Otherwise a toast is shown
                // and the handler returns early.
                if (baiduMap.isBaseIndoorMapMode() == false) {
                    Toast.makeText(this, "请打开室内图或将室内图移入屏幕内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 展示下一个步骤信息
                if (null != routeLine && null != routeLine.getAllStep() && routeStepIndex < routeLine.getAllStep().size() - 1) {
                    routeStepIndex++;
                    // 拿到下一个步骤的楼层id和位置坐标，并做相应的界面展示
                    IndoorRouteLine.IndoorRouteStep routeStep = routeLine.getAllStep().get(routeStepIndex);
                    // 设置中心点
                    LatLng stepLatLng = routeStep.getEntrace().getLocation();
                    // The map is recentred and the info window shown only when both the step's
                    // entrance location and its instructions are present.
                    String strStepInfo = routeStep.getInstructions();
                    if (stepLatLng != null && strStepInfo != null) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(stepLatLng));
                        stepInfoView = new TextView(this);
                        stepInfoView.setBackgroundResource(R.drawable.info_pop);
                        stepInfoView.setTextColor(Color.BLACK);
                        // The label shows the step's floor ID followed by a colon and its
                        // instructions.
                        stepInfoView.setText(routeStep.getFloorId() + ":" + strStepInfo);
                        // 创建InfoWindow. 传入 view， 地理坐标， y 轴偏移量
                        InfoWindow mInfoWindow = new InfoWindow(stepInfoView, stepLatLng, 0);
                        // 显示InfoWindow
                        baiduMap.showInfoWindow(mInfoWindow);
                        // 切换索引下标
                        nodeViewPager.setCurrentItem(nodeViewPager.getCurrentItem() + 1);
                        // 切换至当前步骤所在楼层
                        baiduMap.switchBaseIndoorMapFloor(routeStep.getFloorId(), indoorMapInfo.getID());
                        floorAdapter.notifyDataSetInvalidated();
                    }
                }
                break;
            case R.id.ib_pre_node:
                if (baiduMap.isBaseIndoorMapMode() == false) {
                    Toast.makeText(this, "请打开室内图或将室内图移入屏幕内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 展示前一个步骤信息
                if (routeLine != null && null != routeLine.getAllStep() && routeStepIndex > 0) {
                    routeStepIndex--;
                    // 拿到前一个步骤的楼层id和位置坐标，并做相应的界面展示
                    IndoorRouteLine.IndoorRouteStep routeStep = routeLine.getAllStep().get(routeStepIndex);
                    // 设置中心点
                    LatLng stepLatLng = routeStep.getEntrace().getLocation();
                    String strStepInfo = routeStep.getInstructions();
                    if (stepLatLng != null && strStepInfo != null) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(stepLatLng));
                        stepInfoView = new TextView(this);
                        stepInfoView.setBackgroundResource(R.drawable.info_pop);
                        stepInfoView.setTextColor(Color.BLACK);
                        stepInfoView.setText(routeStep.getFloorId() + ":" + strStepInfo);
                        // 创建InfoWindow. 传入 view， 地理坐标， y 轴偏移量
                        InfoWindow mInfoWindow = new InfoWindow(stepInfoView, stepLatLng, 0);
                        // 显示InfoWindow
                        baiduMap.showInfoWindow(mInfoWindow);
                        // 切换索引下标
                        nodeViewPager.setCurrentItem(nodeViewPager.getCurrentItem() - 1);
                        // 切换至当前步骤所在楼层
                        baiduMap.switchBaseIndoorMapFloor(routeStep.getFloorId(), indoorMapInfo.getID());
                        floorAdapter.notifyDataSetInvalidated();
                    }
                }
                break;
            case R.id.tv_sure:
                // The keyboard is hidden before the request goes out.
                KeyboardUtils.hideKeyboard(this);
                //节点检索,需要坐标和楼层id，由室内poi检索的返回值中得到
                if(startLatLng!=null&&endLatLng!=null&&!TextUtils.isEmpty(startFloorId)&&!TextUtils.isEmpty(endFloorId)){
                    IndoorPlanNode sNode = new IndoorPlanNode(startLatLng, startFloorId);
                    IndoorPlanNode eNode = new IndoorPlanNode(endLatLng, endFloorId);
                    // 准备检索参数
                    IndoorRoutePlanOption indoorRoutePlanOption = new IndoorRoutePlanOption()
                            .from(sNode).to(eNode);
                    // 发起室内路线规划检索
                    routePlanSearch.walkingIndoorSearch(indoorRoutePlanOption);
                }else{
                    ToastUtils.showShort("起始点信息不全");
                }
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        // Only a NO_ERROR result is drawn, and only the first route line is used for the overlay,
        // the step pager and navigation.
        if (indoorRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            IndoorRouteOverlay indoorRouteOverlay = new IndoorRouteOverlay(baiduMap);
            routeLine = indoorRouteResult.getRouteLines().get(0);
            // 从第一个步骤开始
            routeStepIndex = 0;
            // 创建IndoorRouteOverlay, 地图加载该overlay
            // An earlier route and its step window go first.
            baiduMap.clear();
            indoorRouteOverlay.setRouteLine(indoorRouteResult.getRouteLines().get(0));
            indoorRouteOverlay.addToMap();
            // Adjusts the camera so the whole route fits on screen.
            indoorRouteOverlay.zoomToSpan();

            // 获取所有导引路径, 创建adapter
            List<IndoorRouteLine.IndoorRouteStep> steps = indoorRouteResult.getRouteLines().get(0).getAllStep();

            // A new step adapter is built for each result, and the panel holding the pager and the
            // previous/next buttons is made visible.
            nodeViewPager.setAdapter(new RouteStepPagerAdapter(context, steps));
            nodeLayout.setVisibility(View.VISIBLE);
            // 检索页面viewpager切换事件
            nodeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 更新当前步骤索引
                    routeStepIndex = position;
                    // 第一步隐藏上一步按钮
                    if (position == 0) {
                        prevNodeButton.setVisibility(View.INVISIBLE);
                    } else {
                        prevNodeButton.setVisibility(View.VISIBLE);
                    }
                    // 最后一步隐藏下一步按钮
                    if (position == nodeViewPager.getAdapter().getCount() - 1) {
                        nextNodeButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextNodeButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Any search error hides the step panel and shows a toast. The earlier routeLine and
            // index are left as they were.
            nodeLayout.setVisibility(View.INVISIBLE);
            ToastUtils.showShort("无规划结果");
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onPause() {
        // MapView needs the activity's lifecycle forwarded to it, so pause and resume are passed
        // on here.
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed first, then each search instance that was created.
        mapView.onDestroy();
        super.onDestroy();
        // 无网络时这些检索实例未创建
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        if (startPoiSearch != null) {
            startPoiSearch.destroy();
        }
        if (endPoiSearch != null) {
            endPoiSearch.destroy();
        }
    }
}
