/*
 * Shows a paged list of shopping markets and lets the user narrow it by location, category, sort
 * order and a panel of feature, service and activity filters. On start it asks the server for
 * every filter option list and for the first page of markets. Each filter popup writes the user's
 * choice into shared fields and then calls loadMarkets, which reads all of those fields to build a
 * single request. Picking one kind of location (trading area, metro, airport or scenic spot)
 * blanks the ids of the other kinds. pageNo holds the next page to fetch: each new filter choice
 * resets it to 1 and replaces the list, while a pull-up load appends the next page.
 */
package com.telvelio.migo.biz.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.DoubleLinkPopAdapter;
import com.telvelio.migo.adapter.GridFilterAdapter;
import com.telvelio.migo.adapter.MarketListAdapter2;
import com.telvelio.migo.adapter.ServiceAdapter;
import com.telvelio.migo.adapter.StringListAdapter;
import com.telvelio.migo.bean.home.MetroFilterJsonBean;
import com.telvelio.migo.bean.home.TradingAreaFilterJsonBean;
import com.telvelio.migo.bean.market.AirportFilterJsonBean;
import com.telvelio.migo.bean.market.FindMarketJsonBean;
import com.telvelio.migo.bean.market.MarketTypeJsonBean;
import com.telvelio.migo.bean.market.ScenicspotFilterJsonBean;
import com.telvelio.migo.bean.market.SpecialFilterJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.MarketFilterApi;
import com.telvelio.migo.biz.home.remote.MarketFilterApiImpl;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.market.ui.MarketMapActivity;
import com.telvelio.migo.biz.market.ui.SearchMarketActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.FilterPopupWindow;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.PopupMenuHelper;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.FullyGridLayoutManager;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout, the views and the click handler, so the annotated fields
 * below are filled by injection rather than by findViewById.
 */
@ContentView(R.layout.activity_find_market)
public class FindMarketActivity extends BaseActivity {

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_around)
    private TextView aroundTextView;
    @ViewInject(R.id.tv_category)
    private TextView categoryTextView;
    @ViewInject(R.id.tv_order)
    private TextView orderTextView;
    @ViewInject(R.id.tv_filter)
    private TextView filterTextView;
    /**
     * Every popup, including the menu helper ones, is anchored under this bar with showAsDropDown.
     */
    @ViewInject(R.id.layout_filter)
    private LinearLayout filterLayout;
    @ViewInject(R.id.ll_rootview)
    private LinearLayout rootLayout;

    /**
     * Created in initView; loadFilterData and loadMarkets both send their requests through it.
     */
    private MarketFilterApi marketRepository;

    /**
     * Shows the market rows; loadMarkets either replaces or appends its items depending on the
     * load type.
     */
    private MarketListAdapter2 marketAdapter;

    /**
     * Stays null until the category response arrives with code 0, so the category click checks for
     * null before opening its popup.
     */
    private List<MarketTypeJsonBean.DataBean> marketTypeList;

    private int categoryIndex = 0;//分类下拉框选中索引
    /**
     * Null until a category is picked, then the chosen type's server id as a string, for example
     * id 5 becomes "5".
     */
    private String categoryId;


    private String orderName;//排序方式名称
    private String orderSort;//排序方式
    private int orderIndex = 0;//排序方式popup选中索引

    /**
     * Next page to request; it starts at 1 and loadMarkets raises it by one after each successful
     * load that is not an empty first page.
     */
    private int pageNo = 1;
    private int pageSize = 20;//分页参数

    private int activityFilter = 0;//是否参加活动

    /**
     * Selected ids, kept as strings and joined with commas for the request; both lists are shared
     * with the grid adapters in the filter popup.
     */
    private List<String> serviceIds = new ArrayList<>();
    private List<String> featureIds = new ArrayList<>();


    /**
     * Filled by the async callbacks in loadFilterData; each one stays null if its request fails or
     * returns a non-zero code, and the loaders for the around popup show a toast in that case.
     */
    private List<TradingAreaFilterJsonBean.DataBean> tradingAreaList;
    private List<MetroFilterJsonBean.DataBean> metroList;
    private List<AirportFilterJsonBean.DataBean> airportList;
    private List<ScenicspotFilterJsonBean.DataBean> scenicspotList;
    /**
     * Holds the feature and service option lists for the filter panel; while it is null the panel
     * opens without grids.
     */
    private SpecialFilterJsonBean.DataBean specialFilter;


    /**
     * Rebuilt each time the around popup opens; the tab switch handlers and the load methods below
     * reuse these fields for the popup currently showing.
     */
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private DoubleLinkPopAdapter leftAdapter;
    private StringListAdapter rightAdapter;

    /**
     * At most one kind of location id carries a value at a time, because each location pick blanks
     * the others. All of them are null before the first pick, and areaType is "0" for a whole
     * trading area or "1" for one of its sub-areas.
     */
    private String areaType;
    private String areaId;
    private String subwayId;
    private String airportId;
    private String scenicspotId;

    /**
     * Remembered across popups so that reopening the around popup highlights the last trading area
     * or metro line and lists its children.
     */
    private int tradingAreaIndex = 0;
    private int metroIndex = 0;
    private int filterTabIndex = 0;//0:商圈 1:地铁 2:机场 3:热门景点

    /**
     * Opens this screen from any context without extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FindMarketActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        // The repository must exist before loadFilterData and loadMarkets use it.
        marketRepository = new MarketFilterApiImpl();
        // Six filter requests go out here, and their results land later in the list fields; the
        // popups read those fields only when the user opens them.
        loadFilterData();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        marketAdapter = new MarketListAdapter2(context);
        recyclerView.setAdapter(marketAdapter);

        // pageNo is still 1 here, so this fetches and fills the first page.
        loadMarkets(1);

        initListeners();

    }

    private void initListeners() {

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts paging so that loadMarkets(1) replaces the whole list with
                // page 1.
                pageNo = 1;
                // The spinner is stopped at once; the loading dialog that loadMarkets shows takes
                // over the waiting indication.
                refreshLayout.setRefreshing(false);
                loadMarkets(1);
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pull-up appends the page at the current pageNo without resetting it.
                refreshLayout.setLoadMore(false);
                loadMarkets(2);
            }
        });


        marketAdapter.setOnItemClickListener(new MarketListAdapter2.OnMarketClickListener() {
            @Override
            public void onItemClick(int marketId) {
                // The adapter passes the market's id, which opens its details screen.
                MarketDetailsActivity.start(context, marketId);
            }
        });

    }

    /**
     * type 1 replaces the list and type 2 appends to it; any other value still advances pageNo but
     * leaves the list as it is. The request carries the device location from MiGoApplication
     * together with every filter field, so each caller first updates the fields and then calls
     * this.
     */
    private void loadMarkets(final int type) {
        showLoading(getString(R.string.loading));

        //服务类型的选中id以逗号拼接
        StringBuilder builder = new StringBuilder();
        // For example, serviceIds ["3", "7"] joins to "3,7"; an empty list gives an empty string,
        // which sends no services.
        for (int i = 0; i < serviceIds.size(); i++) {
            if (i != 0) {
                builder.append(",").append(serviceIds.get(i));
            } else {
                builder.append(serviceIds.get(i));
            }
        }
        String service_ids = builder.toString();


        //商场特色的选中id以逗号拼接
        StringBuilder builder2 = new StringBuilder();
        for (int i = 0; i < featureIds.size(); i++) {
            if (i != 0) {
                builder2.append(",").append(featureIds.get(i));
            } else {
                builder2.append(featureIds.get(i));
            }
        }
        String feature_ids = builder2.toString();

        // Location filters (areaType, areaId, subwayId, airportId, scenicspotId) and the order
        // may still be null before the user first picks them.
        marketRepository.getMarkets(context, pageNo, pageSize, MiGoApplication.longitude, MiGoApplication.latitude,
                areaType, areaId, subwayId, airportId, scenicspotId, categoryId, service_ids, feature_ids, activityFilter, orderName, orderSort, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i(simpleName, "找商场默认:" + s);
                        hideLoading();

                        FindMarketJsonBean findMarketJsonBean = GsonUtils.fromJson(s, FindMarketJsonBean.class);
                        // Only code 0 is a success; any other code shows the server's message and
                        // leaves the list and pageNo unchanged.
                        if (findMarketJsonBean.getCode() == 0) {
                            List<FindMarketJsonBean.DataBean.ListBean> listBeen = findMarketJsonBean.getData().getList();

                            // An empty first page means the filters match nothing, so the old rows
                            // are cleared instead of being kept on screen.
                            if (findMarketJsonBean.getData().isFirstPage()
                                    && listBeen.size() == 0) {//无搜索结果
                                marketAdapter.clearItems();
                                ToastUtils.showShort("暂无搜索结果");
                            } else {
                                switch (type) {
                                    case 1:
                                        marketAdapter.replaceItems(listBeen);
                                        break;
                                    case 2:
                                        marketAdapter.addItems(listBeen);
                                        break;
                                }
                                // This also runs for an empty later page, so after page 3 returns
                                // nothing the next load-more asks for page 5.
                                pageNo += 1;

                            }

                        } else {
                            ToastUtils.showShort(findMarketJsonBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // The user gets a toast, and the list and pageNo stay as they were.
                        showToast("获取失败");
                    }
                });
    }


    /**
     * Each callback writes only its own field and ignores failures, so the responses can arrive in
     * any order and any subset of the lists can remain null.
     */
    private void loadFilterData() {

        // The second argument picks the option set: 0 trading areas, 1 metro lines, 2 airports, 3
        // scenic spots, each parsed into its own bean type.
        marketRepository.getAroundFilterData(context, 0, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                TradingAreaFilterJsonBean tradingAreaFilterJsonBean = GsonUtils.fromJson(s, TradingAreaFilterJsonBean.class);
                if (tradingAreaFilterJsonBean.getCode() == 0) {
                    tradingAreaList = tradingAreaFilterJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

        marketRepository.getAroundFilterData(context, 1, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                MetroFilterJsonBean metroFilterJsonBean = GsonUtils.fromJson(s, MetroFilterJsonBean.class);
                if (metroFilterJsonBean.getCode() == 0) {
                    metroList = metroFilterJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

        marketRepository.getAroundFilterData(context, 2, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                AirportFilterJsonBean airportFilterJsonBean = GsonUtils.fromJson(s, AirportFilterJsonBean.class);
                if (airportFilterJsonBean.getCode() == 0) {
                    airportList = airportFilterJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

        marketRepository.getAroundFilterData(context, 3, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                ScenicspotFilterJsonBean scenicspotFilterJsonBean = GsonUtils.fromJson(s, ScenicspotFilterJsonBean.class);
                if (scenicspotFilterJsonBean.getCode() == 0) {
                    scenicspotList = scenicspotFilterJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

        // The category names for the category popup come from this list, in the same order.
        marketRepository.getMarketTypes(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                MarketTypeJsonBean marketTypeJsonBean = GsonUtils.fromJson(s, MarketTypeJsonBean.class);
                if (marketTypeJsonBean.getCode() == 0) {
                    marketTypeList = marketTypeJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });


        // The response holds both the feature list and the service list used by the filter panel.
        marketRepository.getPopFilterData(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                SpecialFilterJsonBean specialFilterJsonBean = GsonUtils.fromJson(s, SpecialFilterJsonBean.class);
                if (specialFilterJsonBean.getCode() == 0) {
                    specialFilter = specialFilterJsonBean.getData();
                }

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 筛选点击事件
     */
    @Event({R.id.tv_search, R.id.ib_back, R.id.ib_map, R.id.ll_around, R.id.ll_category, R.id.ll_order, R.id.ll_filter})
    private void onFilterClick(View view) {
        // One handler serves the search, back and map buttons as well as the four filter tabs.
        switch (view.getId()) {
            case R.id.tv_search:
                SearchMarketActivity.start(context);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_map:
                MarketMapActivity.start(context);
                break;
            case R.id.ll_around:
                showAroundPopup();
                break;
            case R.id.ll_category:
                // The category popup needs marketTypeList to build its labels, so a missing list
                // shows a toast instead.
                if (marketTypeList != null) {
                    showCategoryPopup();
                } else {
                    ToastUtils.showShort("获取商场类别失败");
                }
                break;
            case R.id.ll_order:
                showOrderPopup();
                break;
            case R.id.ll_filter:
                showFilterPopup();
                break;
        }
    }

    /**
     * Builds a full-screen panel under the filter bar with an activity radio group and two grids
     * of toggles. The toggles and radio buttons write straight into activityFilter, featureIds and
     * serviceIds, so they persist even if the panel is closed through the blank area; only the
     * confirm and reset buttons reload the list.
     */
    private void showFilterPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_find_market_filter, null);

        RecyclerView featureRecyclerView = contentView.findViewById(R.id.feature_recyclerview);
        RecyclerView serviceRecyclerView = contentView.findViewById(R.id.service_recyclerview);

        RadioGroup radioGroup = contentView.findViewById(R.id.rg_activity);
        RadioButton rbAll = contentView.findViewById(R.id.rb_all);
        RadioButton rbHave = contentView.findViewById(R.id.rb_have);

        TextView tvSure = contentView.findViewById(R.id.tv_sure);
        TextView tvReset = contentView.findViewById(R.id.tv_reset);
        TextView tvBlank = contentView.findViewById(R.id.tv_blank);


        //弹出筛选popup 同时设置显示区域在筛选栏下方
        final FilterPopupWindow specialFilterPopup = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable together with a background drawable let the popup take
        // input and close on outside touches.
        specialFilterPopup.setFocusable(true);
        specialFilterPopup.setOutsideTouchable(true);
        specialFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        specialFilterPopup.showAsDropDown(filterLayout);

        // The tab stays highlighted while the panel is open, and the dismiss listener clears it.
        filterTextView.setSelected(true);
        specialFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterTextView.setSelected(false);
            }
        });


        // The blank strip below the panel content closes it without reloading.
        tvBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialFilterPopup.dismiss();
            }
        });

        // Restores the last choice: 0 checks "all", and any other value checks the "taking part in
        // an activity" button.
        if (activityFilter == 0) {
            rbAll.setChecked(true);
        } else {
            rbHave.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all://全部
                        activityFilter = 0;
                        break;
                    case R.id.rb_have://正在参加活动
                        activityFilter = 1;
                        break;
                }
            }
        });


        // With no option data, both grids are left without adapters and only the activity choice
        // and the buttons work.
        if (specialFilter != null) {
            List<SpecialFilterJsonBean.DataBean.FeatureListBean> featureListBeen = specialFilter.getFeature_list();//商场特色
            List<SpecialFilterJsonBean.DataBean.ServiceListBean> serviceListBeen = specialFilter.getService_list();//服务设施


            // Four columns; the fully-measuring grid manager lets the grid size to its content
            // inside the panel.
            featureRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
            GridFilterAdapter gridFilterAdapter = new GridFilterAdapter(context, featureListBeen, featureIds);
            featureRecyclerView.setAdapter(gridFilterAdapter);
            featureRecyclerView.setFocusable(false);

            gridFilterAdapter.setOnItemClickListener(new GridFilterAdapter.OnFilterClickListener() {
                @Override
                public void onItemClick(int featureId) {
                    // The adapter passes the feature's server id, stored in string form. A second
                    // tap on the same feature removes it, so each id appears at most once.
                    // featureIds is also handed to the adapter, which gets the same list instance.
                    if (featureIds.contains(String.valueOf(featureId))) {
                        featureIds.remove(String.valueOf(featureId));
                    } else {
                        featureIds.add(String.valueOf(featureId));
                    }
                }
            });


            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setAutoMeasureEnabled(true);
            serviceRecyclerView.setLayoutManager(gridLayoutManager);
            ServiceAdapter serviceAdapter = new ServiceAdapter(context, serviceListBeen, serviceIds);
            serviceRecyclerView.setAdapter(serviceAdapter);
            serviceRecyclerView.setFocusable(false);

            serviceAdapter.setListener(new ServiceAdapter.ServiceSelectListener() {
                @Override
                public void onServiceSelected(int serviceId) {
                    // Same toggle rule as for features. Each service id is kept once, as a string.
                    if (serviceIds.contains(String.valueOf(serviceId))) {
                        serviceIds.remove(String.valueOf(serviceId));
                    } else {
                        serviceIds.add(String.valueOf(serviceId));
                    }
                }
            });
        }


        // Applies whatever the panel has changed by restarting from page 1.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialFilterPopup.dismiss();
                pageNo = 1;
                loadMarkets(1);
            }
        });

        // Clears only the feature, service and activity filters; the location, category and sort
        // choices remain in effect.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialFilterPopup.dismiss();
                featureIds.clear();
                serviceIds.clear();
                activityFilter = 0;

                pageNo = 1;
                loadMarkets(1);
            }
        });
    }


    /**
     * 显示排序方式popup
     */
    private void showOrderPopup() {

        // The labels come from the repository, and the tapped position maps onto the sort fields
        // below in that same order.
        final List<String> orderList = marketRepository.getFilterLabels();

        orderTextView.setSelected(true);
        //显示 排序方式popup 同时设置当前选中项
        final FilterPopupWindow filterPopupWindow = PopupMenuHelper.show(context, filterLayout, orderList, orderIndex);
        PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
            @Override
            public void onSelect(int position) {
                // Saved so that the next popup opens with this row selected.
                orderIndex = position;
                filterPopupWindow.dismiss();
                orderTextView.setText(orderList.get(position));

                // The field the server sorts by, in the order of the labels.
                orderName = new String[]{"distance", "browse", "score", "brand_counts"}[position];
                // Position 0 (distance) sorts ascending and positions 1 to 3 sort descending, for
                // example position 2 sends "score" with "DESC".
                if (position == 0) {
                    orderSort = "ASC";
                } else if (position == 1) {
                    orderSort = "DESC";
                } else if (position == 2) {
                    orderSort = "DESC";
                } else if (position == 3) {
                    orderSort = "DESC";
                }

                // A new sort order restarts paging and replaces the list.
                pageNo = 1;
                loadMarkets(1);
            }
        });
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderTextView.setSelected(false);
            }
        });
    }

    /**
     * Labels are built in marketTypeList order, so a tapped position indexes the same entry in
     * marketTypeList to get its id.
     */
    private void showCategoryPopup() {
        final List<String> list = new ArrayList<>();
        for (MarketTypeJsonBean.DataBean dataBean : marketTypeList) {
            list.add(dataBean.getName());
        }

        categoryTextView.setSelected(true);
        // categoryIndex preselects the last chosen row, which is 0 before any choice.
        final FilterPopupWindow filterPopupWindow = PopupMenuHelper.show(context, filterLayout, list, categoryIndex);
        PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
            @Override
            public void onSelect(int position) {
                categoryIndex = position;
                filterPopupWindow.dismiss();
                categoryTextView.setText(list.get(position));

                // The server id becomes a string, for example type id 12 gives categoryId "12".
                categoryId = marketTypeList.get(position).getId() + "";
                pageNo = 1;
                loadMarkets(1);
            }
        });
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryTextView.setSelected(false);
            }
        });
    }

    /**
     * Builds a two-column popup with tabs for trading areas, metro, airports and scenic spots. The
     * tab last used is reopened through filterTabIndex, and each tab's loader fills the left and
     * right lists and wires their click handlers.
     */
    private void showAroundPopup() {

        aroundTextView.setSelected(true);


        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_around_filter, null);
        RadioGroup radioGroup = contentView.findViewById(R.id.rg_category);
        RadioButton rbBusinessArea = contentView.findViewById(R.id.rb_business_area);
        RadioButton rbSubway = contentView.findViewById(R.id.rb_subway);
        RadioButton rbAirport = contentView.findViewById(R.id.rb_airport);
        RadioButton rbHotPlace = contentView.findViewById(R.id.rb_hot_place);

        leftRecyclerView = contentView.findViewById(R.id.left_recyclerview);
        rightRecyclerView = contentView.findViewById(R.id.right_recyclerview);
        TextView tvBlank = contentView.findViewById(R.id.tv_blank);

        //弹出周边筛选popup 同时设置显示区域在筛选栏下方
        final FilterPopupWindow aroundPopupWindow = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aroundPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        aroundPopupWindow.setFocusable(true);
        aroundPopupWindow.setOutsideTouchable(true);
        aroundPopupWindow.showAsDropDown(filterLayout);
        aroundPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                aroundTextView.setSelected(false);
            }
        });
        tvBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aroundPopupWindow.dismiss();
            }
        });

        // A fresh right adapter starts empty; only the trading area and metro loaders put children
        // into it.
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        rightAdapter = new StringListAdapter(context);
        rightRecyclerView.setAdapter(rightAdapter);

        // Restores the last tab: trading areas and metro highlight their remembered parent rows.
        if (filterTabIndex == 0) {//商圈
            rbBusinessArea.setChecked(true);

            leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            leftAdapter = new DoubleLinkPopAdapter(context, tradingAreaIndex);
            leftRecyclerView.setAdapter(leftAdapter);

            loadTradingAreas(aroundPopupWindow);

        } else if (filterTabIndex == 1) {//地铁
            rbSubway.setChecked(true);

            leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            leftAdapter = new DoubleLinkPopAdapter(context, metroIndex);
            leftRecyclerView.setAdapter(leftAdapter);

            loadMetros(aroundPopupWindow);

        } else if (filterTabIndex == 2) {//机场
            rbAirport.setChecked(true);
            leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // -1 highlights no row; airports and scenic spots are single-level lists with no
            // remembered selection.
            leftAdapter = new DoubleLinkPopAdapter(context, -1);
            leftRecyclerView.setAdapter(leftAdapter);

            loadAirports(aroundPopupWindow);

        } else if (filterTabIndex == 3) {//热门景点
            rbHotPlace.setChecked(true);
            leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            leftAdapter = new DoubleLinkPopAdapter(context, -1);
            leftRecyclerView.setAdapter(leftAdapter);

            loadScenicspots(aroundPopupWindow);

        }


        // Switching tabs records the tab and refills the same adapters; the right list is replaced
        // or cleared by the chosen loader.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_business_area://商圈
                        filterTabIndex = 0;
                        loadTradingAreas(aroundPopupWindow);
                        break;
                    case R.id.rb_subway://地铁
                        filterTabIndex = 1;
                        loadMetros(aroundPopupWindow);
                        break;
                    case R.id.rb_airport://机场
                        filterTabIndex = 2;
                        loadAirports(aroundPopupWindow);
                        break;
                    case R.id.rb_hot_place://热门景点
                        filterTabIndex = 3;
                        loadScenicspots(aroundPopupWindow);
                        break;
                }
            }
        });


    }

    /**
     * 加载热门景点
     */
    private void loadScenicspots(final FilterPopupWindow aroundPopupWindow) {

        // Without the list only a toast is shown, and the adapters keep what the previous tab put
        // there.
        if (scenicspotList == null) {
            ToastUtils.showShort("热门景点数据获取失败");
        } else {
            // Scenic spots have no children, so the right column is emptied and the left row is
            // picked directly.
            rightAdapter.clear();
            leftAdapter.setSelectedPosition(-1);
            List<String> leftList = new ArrayList<>();
            for (ScenicspotFilterJsonBean.DataBean dataBean : scenicspotList) {
                leftList.add(dataBean.getName());
            }

            leftAdapter.setItems(leftList);
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    aroundPopupWindow.dismiss();
                    aroundTextView.setText(scenicspotList.get(pos).getName());
                    // Blank strings replace the other location ids so that only the scenic spot
                    // filters the next request.
                    areaType = "";
                    areaId = "";
                    subwayId = "";
                    airportId = "";
                    scenicspotId = String.valueOf(scenicspotList.get(pos).getId());

                    pageNo = 1;
                    loadMarkets(1);
                }
            });
        }
    }


    /**
     * 加载机场站点
     */
    private void loadAirports(final FilterPopupWindow aroundPopupWindow) {

        // Airports follow the same single-level pattern as scenic spots: tapping a left row
        // selects it and reloads at once.
        if (airportList == null) {
            ToastUtils.showShort("机场站点数据获取失败");
        } else {
            rightAdapter.clear();
            leftAdapter.setSelectedPosition(-1);
            List<String> leftList = new ArrayList<>();
            for (AirportFilterJsonBean.DataBean dataBean : airportList) {
                leftList.add(dataBean.getName());
            }

            leftAdapter.setItems(leftList);
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    aroundPopupWindow.dismiss();
                    aroundTextView.setText(airportList.get(pos).getName());
                    // All other location ids are blanked so that only the airport id filters the
                    // request.
                    areaType = "";
                    areaId = "";
                    subwayId = "";
                    airportId = String.valueOf(airportList.get(pos).getId());
                    scenicspotId = "";

                    pageNo = 1;
                    loadMarkets(1);
                }
            });
        }

    }

    /**
     * 加载地铁线路
     */
    private void loadMetros(final FilterPopupWindow aroundPopupWindow) {
        // Metro is two-level: the left column lists lines and the right column lists the stations
        // of the selected line.
        if (metroList == null) {
            ToastUtils.showShort("获取地铁数据失败了");
        } else {
            List<String> leftList = new ArrayList<>();
            for (MetroFilterJsonBean.DataBean dataBean : metroList) {
                leftList.add(dataBean.getName());
            }

            leftAdapter.setItems(leftList);
            // Highlights the line remembered in metroIndex, which is 0 the first time.
            leftAdapter.setSelectedPosition(metroIndex);

            // The right column starts with the stations of the remembered line, so it is filled
            // even before a line is tapped.
            final List<MetroFilterJsonBean.DataBean.ChildrenBean> rightList = metroList.get(metroIndex).getChildren();
            List<String> rightNameList = new ArrayList<>();
            for (MetroFilterJsonBean.DataBean.ChildrenBean childrenBean : rightList) {
                rightNameList.add(childrenBean.getName());
            }
            rightAdapter.setItems(rightNameList);
            rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    aroundTextView.setText(rightList.get(pos).getName());
                    aroundPopupWindow.dismiss();

                    if (pos == 0) {//全部的id取他父列表的id
                        // Row 0 stands for the whole line, so the line's own id is sent, for
                        // example line id 4 gives subwayId "4".
                        subwayId = metroList.get(metroIndex).getId() + "";
                    } else {
                        subwayId = String.valueOf(rightList.get(pos).getId());
                    }

                    pageNo = 1;
                    areaType = "";
                    areaId = "";
                    airportId = "";
                    scenicspotId = "";
                    loadMarkets(1);
                }
            });


            // Tapping a line stores metroIndex and rebuilds the right list and its handler; the
            // inner handler reads the line through the captured pos rather than the field.
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int pos) {
                    // Saved at tap time, so it is remembered even if the popup closes before a
                    // station is chosen.
                    metroIndex = pos;
                    final List<String> rightList = new ArrayList<>();
                    final List<MetroFilterJsonBean.DataBean.ChildrenBean> rightBeanList = metroList.get(metroIndex).getChildren();
                    for (MetroFilterJsonBean.DataBean.ChildrenBean childrenBean : rightBeanList) {
                        rightList.add(childrenBean.getName());
                    }

                    rightAdapter.setItems(rightList);
                    rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            aroundTextView.setText(rightBeanList.get(position).getName());
                            aroundPopupWindow.dismiss();

                            if (position == 0) {//全部的id取他父列表的id
                                subwayId = metroList.get(pos).getId() + "";
                            } else {
                                subwayId = String.valueOf(rightBeanList.get(position).getId());
                            }

                            // Restarts paging and blanks the other location ids so that only the
                            // metro choice filters.
                            pageNo = 1;
                            areaType = "";
                            areaId = "";
                            airportId = "";
                            scenicspotId = "";
                            loadMarkets(1);
                        }
                    });
                }
            });

        }
    }

    /**
     * 加载商圈信息
     */
    private void loadTradingAreas(final FilterPopupWindow aroundPopupWindow) {
        // Trading areas are two-level like metro, but the request also sets areaType to tell a
        // whole area from one of its sub-areas.
        if (tradingAreaList == null) {
            ToastUtils.showShort("获取商圈数据失败了");
        } else {
            List<String> leftList = new ArrayList<>();
            for (TradingAreaFilterJsonBean.DataBean dataBean : tradingAreaList) {
                leftList.add(dataBean.getName());
            }

            leftAdapter.setItems(leftList);
            // Highlights the remembered area and lists its sub-areas on the right straight away.
            leftAdapter.setSelectedPosition(tradingAreaIndex);

            final List<TradingAreaFilterJsonBean.DataBean.ChildrenBean> rightList = tradingAreaList.get(tradingAreaIndex).getChildren();
            List<String> rightNameList = new ArrayList<>();
            for (TradingAreaFilterJsonBean.DataBean.ChildrenBean childrenBean : rightList) {
                rightNameList.add(childrenBean.getName());
            }
            rightAdapter.setItems(rightNameList);
            rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    aroundPopupWindow.dismiss();

                    aroundTextView.setText(rightList.get(pos).getName());
                    // For example, tapping row 0 under an area with id 8 sends areaType "0" and
                    // areaId "8", while tapping a sub-area with id 21 sends "1" and "21".
                    if (pos == 0) {//全部的id取他父列表的id
                        areaType = "0";
                        areaId = tradingAreaList.get(tradingAreaIndex).getId() + "";

                    } else {
                        areaType = "1";
                        areaId = rightList.get(pos).getId() + "";
                    }

                    pageNo = 1;
                    // The other location ids are blanked so that only the trading area filters the
                    // request.
                    subwayId = "";
                    airportId = "";
                    scenicspotId = "";
                    loadMarkets(1);
                }
            });


            // Same flow as the metro left column: it records the area index and rebinds the right
            // list to that area's sub-areas.
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int pos) {
                    tradingAreaIndex = pos;
                    final List<String> rightList = new ArrayList<>();
                    final List<TradingAreaFilterJsonBean.DataBean.ChildrenBean> rightBeanList = tradingAreaList.get(tradingAreaIndex).getChildren();
                    for (TradingAreaFilterJsonBean.DataBean.ChildrenBean childrenBean : rightBeanList) {
                        rightList.add(childrenBean.getName());
                    }

                    rightAdapter.setItems(rightList);
                    rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            aroundPopupWindow.dismiss();

                            aroundTextView.setText(rightBeanList.get(position).getName());
                            if (position == 0) {//全部的id取他父列表的id
                                areaType = "0";
                                // pos is the area tapped on the left, captured when this handler
                                // was built, so row 0 sends that area's id.
                                areaId = tradingAreaList.get(pos).getId() + "";

                            } else {
                                areaType = "1";
                                areaId = rightBeanList.get(position).getId() + "";
                            }

                            pageNo = 1;
                            subwayId = "";
                            airportId = "";
                            scenicspotId = "";
                            loadMarkets(1);
                        }
                    });
                }
            });

        }

    }
}
