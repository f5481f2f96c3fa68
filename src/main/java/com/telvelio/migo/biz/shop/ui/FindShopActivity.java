/*
 * Lists shops for one category id taken from the starting intent: a header built from a hot-shops
 * request, then paged shop rows, narrowed by nearby place, category, sort order and price range.
 * initView sets up the adapter and calls refreshData, which fills the header and then calls
 * loadShops(1). It also prefetches the nearby-place and category lists into fields the popups read
 * later. Every filter choice writes the shared query fields, sets pageIndex to 1 and reloads,
 * while load-more reuses those fields with the next page. A floating filter bar shows once the
 * first visible row is 3 or later.
 */
package com.telvelio.migo.biz.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.DoubleLinkPopAdapter;
import com.telvelio.migo.adapter.FindShopAdapter;
import com.telvelio.migo.adapter.StringListAdapter;
import com.telvelio.migo.bean.home.MetroFilterJsonBean;
import com.telvelio.migo.bean.home.TradingAreaFilterJsonBean;
import com.telvelio.migo.bean.market.AirportFilterJsonBean;
import com.telvelio.migo.bean.market.ScenicspotFilterJsonBean;
import com.telvelio.migo.bean.shop.FindShopJsonBean;
import com.telvelio.migo.bean.shop.FindShopTopJsonBean;
import com.telvelio.migo.bean.shop.FindShopTypeJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.shop.request.ShopListService;
import com.telvelio.migo.biz.shop.request.ShopListServiceImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.holder.CodeHolder;
import com.telvelio.migo.holder.FindShopHolder;
import com.telvelio.migo.holder.HotListHolder;
import com.telvelio.migo.holder.PlaceholderHolder;
import com.telvelio.migo.holder.SubclassListHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.FilterPopupWindow;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.PopupMenuHelper;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Injected views such as recyclerView and refreshWidget are dereferenced in initView, so view
 * injection for this layout has to be done before initView runs.
 */
@ContentView(R.layout.activity_find_shop)
public class FindShopActivity extends BaseActivity {

    // 仓库
    private ShopListService shopRepository;
    // 网络请求页码
    private int pageIndex = 1;
    // 网络请求每页数据数量
    private int pageSize = 20;
    // 类别TypeId
    private int typeId;
    // 默认最大值
    private final int defaultMaxPrice = 10000000;

    // 最小价格
    private int minPrice = 0;
    // 最大价格
    private int maxPrice = defaultMaxPrice;
    // 排序下标
    private int sortIndex = 0;
    // 类别下标
    private int categoryIndex = 0;
    // 商圈
    private List<TradingAreaFilterJsonBean.DataBean> tradingAreas;
    // 地铁线路
    private List<MetroFilterJsonBean.DataBean> metroLines;
    // 机场
    private List<AirportFilterJsonBean.DataBean> airports;
    // 热门景点
    private List<ScenicspotFilterJsonBean.DataBean> scenicSpots;
    // 类别
    private List<FindShopTypeJsonBean.DataBean> categoryTypes;
    // 商圈下标
    private int tradingAreaIndex = 0;
    // 地铁下标
    private int metroIndex = 0;
    // 附近类型下标
    private int aroundTypeIndex = 0;
    // 商圈筛选类型
    private String areaType;
    // 商圈id
    private String areaId;
    // 地铁id
    private String metroId;
    // 机场id
    private String airportId;
    // 景点id
    private String scenicSpotId;
    // 分类id
    private String categoryId;
    // 排序字段
    private String sortField;
    // 排序规则
    private String sortOrder;
    // 悬浮筛选需要
    private LinearLayoutManager layoutManager;
    // 悬浮筛选需要
    private boolean pendingScroll;
    /**
     * Only meaningful while pendingScroll is true: scrollToItem stores the target row here when
     * that row is below the screen, and the scroll listener reads it to finish aligning the row to
     * the top.
     */
    private int pendingPosition;
    // 附近筛选pop需要
    private RecyclerView leftRecycler;
    // 附近筛选pop需要
    private RecyclerView rightRecycler;
    // 附近筛选pop需要
    private DoubleLinkPopAdapter leftAdapter;
    // 附近筛选pop需要
    private StringListAdapter rightAdapter;

    /**
     * Its selected state marks the price popup as open; the popup's dismiss listener clears it
     * again.
     */
    @ViewInject(R.id.tv_filter)
    TextView filterTextView;
    /**
     * Holds the name of the last chosen nearby place; the same text is also pushed to the
     * adapter's own filter bar through setAroundText.
     */
    @ViewInject(R.id.tv_around)
    private TextView aroundTextView;
    /**
     * Set both from the category popup and from a subclass row click in the header.
     */
    @ViewInject(R.id.tv_category)
    private TextView categoryTextView;
    /**
     * Shows the label of the chosen sort option, mirrored to the adapter through setOrderText.
     */
    @ViewInject(R.id.tv_order)
    private TextView orderTextView;
    //悬浮筛选条件布局
    @ViewInject(R.id.filter_layout)
    private LinearLayout filterLayout;
    /**
     * Pull-down runs refreshData, which rebuilds the header and reloads page 1; push-up runs
     * loadShops(2) to append the next page.
     */
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshWidget;
    /**
     * Shares layoutManager with the scroll listener, which reads the first visible position from
     * it to toggle the floating bar.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Rows are ValueHolder items tagged with view types 1 to 5; header rows come first and shop
     * rows of type 5 follow them.
     */
    private FindShopAdapter shopAdapter;

    /**
     * 跳往此Activity
     *
     * @param context  上下文
     * @param typeId   类别ID
     */
    public static void start(Context context, int typeId) {
        // The id travels under the "type_id" extra; initView reads it back with -1 as the default
        // when it is absent, and that value is then sent to every request as it is.
        Intent intent = new Intent(context, FindShopActivity.class);
        intent.putExtra("type_id", typeId);
        context.startActivity(intent);
    }

    /**
     * Left empty; the views, the adapter and the first requests are all set up in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * The order here matters: the layout manager, adapter and shopRepository must exist before
     * refreshData and loadFilterData use them, and bindListeners then attaches its callbacks to
     * the same shopAdapter and refreshWidget.
     */
    @Override
    protected void initView() {
        //---------------类别Id------------------
        typeId = getIntent().getIntExtra("type_id", -1);
        // Kept in a field because onScrolled asks it for the first visible position on every
        // scroll.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        shopAdapter = new FindShopAdapter(context);
        recyclerView.setAdapter(shopAdapter);
        // Created before both loading calls below, which go through it.
        shopRepository = new ShopListServiceImpl();
        // 刷新网络数据
        refreshData();
        // 预先请求各筛选数据
        loadFilterData();
        //---------------设置点击事件------------------
        bindListeners();
    }

    // --------------------------调用接口-----------------------------
    // 获取筛选数据
    private void loadFilterData() {
        // 获取商圈数据
        shopRepository.getAroundFilterData(context, 0, new HttpClient.HttpCallback() {
            // Type 0 asks for trading areas.
            @Override
            public void onSuccess(String result) {
                // The list is stored only when code is 0, so on any other code, on failure, or
                // before the response arrives the field stays null and showTradingAreaFilter shows
                // a toast instead.
                TradingAreaFilterJsonBean bean = GsonUtils.fromJson(result, TradingAreaFilterJsonBean.class);
                if (bean.getCode() == 0) {
                    tradingAreas = bean.getData();
                }
            }

            // Failures are dropped here; the null field is the only trace, and it is checked when
            // the popup opens.
            @Override
            public void onFailure(Throwable t) {

            }
        });
        // 获取地铁数据
        shopRepository.getAroundFilterData(context, 1, new HttpClient.HttpCallback() {
            // Type 1 asks for metro lines, each with a list of children shown on the right side of
            // the popup.
            @Override
            public void onSuccess(String result) {
                // Stored only on code 0; showMetroFilter treats null as unavailable data.
                MetroFilterJsonBean bean = GsonUtils.fromJson(result, MetroFilterJsonBean.class);
                if (bean.getCode() == 0) {
                    metroLines = bean.getData();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // 获取机场数据
        shopRepository.getAroundFilterData(context, 2, new HttpClient.HttpCallback() {
            // Type 2 asks for airports, which have a single level in the popup.
            @Override
            public void onSuccess(String result) {
                // Stored only on code 0; showAirportFilter checks for null before use.
                AirportFilterJsonBean bean = GsonUtils.fromJson(result, AirportFilterJsonBean.class);
                if (bean.getCode() == 0) {
                    airports = bean.getData();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // 获取热门景点数据
        shopRepository.getAroundFilterData(context, 3, new HttpClient.HttpCallback() {
            // Type 3 asks for scenic spots, which also have a single level.
            @Override
            public void onSuccess(String result) {
                // Stored only on code 0; showScenicSpotFilter checks for null before use.
                ScenicspotFilterJsonBean bean = GsonUtils.fromJson(result, ScenicspotFilterJsonBean.class);
                if (bean.getCode() == 0) {
                    scenicSpots = bean.getData();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        // 获取分类数据
        shopRepository.getCategoryByClassId(context, typeId, new HttpClient.HttpCallback() {
            // Categories are requested for the same typeId as the shop list.
            @Override
            public void onSuccess(String result) {
                // Stored only on code 0; showCategoryMenu checks for null and shows a toast
                // instead of a menu.
                FindShopTypeJsonBean bean = GsonUtils.fromJson(result, FindShopTypeJsonBean.class);
                if (bean.getCode() == 0) {
                    categoryTypes = bean.getData();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    // 刷新网络数据
    // 初始化及下拉刷新的时候更新此界面
    private void refreshData() {
        // Opened for the header request; on code 0 it is closed in onSuccess, and loadShops opens
        // its own indicator right after.
        showLoading(getString(R.string.loading));
        shopRepository.getHotShops(context, typeId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // 获取数据成功
                FindShopTopJsonBean findShopTopJsonBean = GsonUtils.fromJson(result, FindShopTopJsonBean.class);
                // Header rows are rebuilt only on code 0, and in this path they are handed to the
                // adapter before loadShops(1) requests the shop rows.
                if (findShopTopJsonBean.getCode() == 0) {
                    // The non-zero branch and onFailure close the loading dialog through
                    // showToast.
                    hideLoading();
                    //---------------------------初始化数据----------------------------
                    List<ValueHolder> data = new ArrayList<>();
                    // The subclass row, view type 1, is added only when the list has entries.
                    List subclassListBeans =
                            findShopTopJsonBean.getData().getSubclass_list();
                    int subclassListBeansSize = subclassListBeans.size();
                    if (subclassListBeansSize > 0) {
                        data.add(new ValueHolder(new SubclassListHolder(subclassListBeans), 1));
                    }
                    // Hot shops add two rows, a title of view type 2 and the list of view type 3,
                    // and only when the list is non-empty.
                    List hotListBeans =
                            findShopTopJsonBean.getData().getHot_list();
                    int hotListBeansSize = hotListBeans.size();
                    if (hotListBeansSize > 0) {
                        data.add(new ValueHolder(new CodeHolder("城中热店"), 2));
                        data.add(new ValueHolder(new HotListHolder(hotListBeans), 3));
                    }
                    // The placeholder row, view type 4, is added in every case. With both lists
                    // present the rows are subclass 0, title 1, hot list 2 and placeholder 3;
                    // position 3 is what the filter clicks scroll to and what onScrolled compares
                    // against.
                    data.add(new ValueHolder(new PlaceholderHolder(), 4));
                    shopAdapter.setItems(data);
                    // 加载店铺列表
                    loadShops(1);
                } else {
                    // On a non-zero code the server message is shown and the adapter keeps the
                    // rows it already had.
                    showToast(findShopTopJsonBean.getMsg());
                }

            }

            // A failed header request does not go on to loadShops, so the shop rows stay as they
            // were.
            @Override
            public void onFailure(Throwable t) {
                // 获取数据失败
                showToast("加载失败");
            }
        });
    }

    // 加载店铺列表，1为重新加载，2为加载更多
    private void loadShops(final int loadType) {
        // One indicator per shop request; it is closed at the start of onSuccess, before the
        // response code is checked.
        showLoading(getString(R.string.loading));
        // 店铺列表数据
        shopRepository.getShopList(context, pageIndex, pageSize, typeId,
                MiGoApplication.longitude, MiGoApplication.latitude,
                areaType, areaId, metroId, airportId, scenicSpotId, categoryId, sortField, sortOrder, minPrice, maxPrice,
                new HttpClient.HttpCallback() {
                    // The request carried the current pageIndex and every filter field as they
                    // stand right now, with the device position read from MiGoApplication.
                    @Override
                    public void onSuccess(String result) {
                        // 获取数据成功
                        hideLoading();
                        FindShopJsonBean shopListJsonBean = GsonUtils.fromJson(result, FindShopJsonBean.class);
                        // Only code 0 changes anything; any other code leaves both the rows and
                        // pageIndex untouched.
                        if (shopListJsonBean.getCode() == 0) {
                            //---------------------------初始化数据----------------------------
                            List<ValueHolder> datas = new ArrayList<>();
                            // 所有店铺信息
                            List<FindShopJsonBean.DataBean.ListBean> list = shopListJsonBean.getData().getList();
                            // An empty first page means the filters matched nothing, so a toast
                            // shows and the shop rows are cleared while pageIndex stays put. An
                            // empty later page goes to the else branch, appends nothing and still
                            // increments pageIndex.
                            if (shopListJsonBean.getData().isFirstPage() && list.size() == 0) {
                                // 清空
                                ToastUtils.showShort("暂无搜索结果");
                                // Keeps the header rows and drops every shop row after them.
                                shopAdapter.truncateToFour();
                            } else {
                                // 设置商店列表
                                for (FindShopJsonBean.DataBean.ListBean shopBean : list) {
                                    // Each shop becomes a row of view type 5 wrapping its bean.
                                    datas.add(new ValueHolder(new FindShopHolder(shopBean), 5));
                                }
                                // Mode 1 replaces all shop rows after the header. Mode 2
                                // appends to the existing shop rows. Any other value adds nothing
                                // but still advances the page.
                                switch (loadType) {
                                    case 1:
                                        shopAdapter.truncateToFourAndAppend(datas);
                                        break;
                                    case 2:
                                        shopAdapter.appendItems(datas);
                                        break;
                                }
                                // pageIndex is the page to request next. A filter change sets it
                                // to 1, that load sends page 1 and this step makes it 2, so the
                                // following load-more asks for page 2.
                                pageIndex++;
                            }
                        }

                    }

                    // pageIndex is not advanced on failure, so a later load-more asks for the same
                    // page again.
                    @Override
                    public void onFailure(Throwable t) {
                        // 加载失败
                        showToast("加载失败");
                    }
                });
    }


    // 点击监听器
    private void bindListeners() {
        //附近
        shopAdapter.setAroundListener(new FindShopAdapter.OnAroundClickListener() {
            // Clicked from the adapter's own filter bar: row 3 is scrolled to the top, the
            // floating bar is shown and used as the popup anchor, so the popup opens just under
            // it.
            @Override
            public void onAroundClick() {
                // 准备弹出popWindow
                scrollToItem(recyclerView, 3);
                filterLayout.setVisibility(View.VISIBLE);
                showAroundMenu(filterLayout);
            }
        });
        //类别
        shopAdapter.setCategoryListener(new FindShopAdapter.OnCategoryClickListener() {
            // Same sequence as the nearby click, but it opens the category menu.
            @Override
            public void onCategoryClick() {
                // 准备弹出popWindow
                scrollToItem(recyclerView, 3);
                filterLayout.setVisibility(View.VISIBLE);
                showCategoryMenu(filterLayout);
            }
        });
        //排序
        shopAdapter.setOrderListener(new FindShopAdapter.OnOrderClickListener() {
            // Same sequence, opening the sort menu.
            @Override
            public void onOrderClick() {
                // 准备弹出popWindow
                scrollToItem(recyclerView, 3);
                filterLayout.setVisibility(View.VISIBLE);
                showSortMenu(filterLayout);
            }
        });
        //筛选
        shopAdapter.setFilterListener(new FindShopAdapter.OnFilterClickListener() {
            // Same sequence, opening the price range popup.
            @Override
            public void onFilterClick() {
                // 准备弹出popWindow
                scrollToItem(recyclerView, 3);
                filterLayout.setVisibility(View.VISIBLE);
                showPriceFilter(filterLayout);
            }
        });
        //分类
        shopAdapter.setTypeListener(new FindShopAdapter.OnTypeClickListener() {
            // Comes from a subclass row in the header. It sets categoryId directly from the
            // clicked id and leaves categoryIndex unchanged, so the category popup still
            // highlights its previous entry.
            @Override
            public void onTypeClick(int id, String name) {
                //初始化UI
                categoryTextView.setText(name);
                //初始化数据
                categoryId = String.valueOf(id);
                // Reset first, because loadShops sends whatever pageIndex currently holds.
                pageIndex = 1;
                loadShops(1);
            }
        });
        //热门商店
        shopAdapter.setHotShopListener(new FindShopAdapter.OnHotShopClickListener() {
            // The shop id is passed on to the detail screen.
            @Override
            public void onHotShopClick(int id) {
                // 携带id跳往商店详情界面
                ShopDetailsActivity.start(context, id);
            }
        });
        //刷新店铺
        refreshWidget.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            // The swipe indicator is cleared at once; the loading indicator from refreshData
            // covers the wait instead.
            @Override
            public void onRefresh() {
                // 刷新 ---- 初始化数据
                refreshWidget.setRefreshing(false);
                // Reset before refreshData, because its loadShops(1) sends the current
                // pageIndex.
                pageIndex = 1;
                refreshData();
            }
        });
        //更多
        refreshWidget.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            // The push indicator is cleared at once, and loadShops(2) appends the page that
            // pageIndex points to.
            @Override
            public void onLoadMore() {
                // 更多
                refreshWidget.setLoadMore(false);
                loadShops(2);
            }
        });
        // Regular shop rows open the same detail screen as hot shops do, using the shop id.
        shopAdapter.setShopListener(new FindShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int id) {
                // 携带id跳往商店详情界面
                ShopDetailsActivity.start(context, id);
            }
        });

        // recyclerview滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This is the second step of a two-step scroll. When scrollToItem had to scroll toward
            // a row that is not yet on screen, the next scroll state change calls it again, and by
            // then the row is laid out and can be aligned to the top.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pendingScroll) {
                    // Cleared before the call; if the row is still below the screen, scrollToItem
                    // sets the flag again and the process repeats on the next state change.
                    pendingScroll = false;
                    // 目标位置进入屏幕后再将其滚动到顶部
                    scrollToItem(recyclerView, pendingPosition);
                }
            }

            // The floating bar is hidden while row 0, 1 or 2 is the first visible row and shown
            // from row 3 on, so it appears once the header has scrolled past.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //通过屏幕第一个可见的Item位置判断
                if (layoutManager.findFirstVisibleItemPosition() < 3) {
                    filterLayout.setVisibility(View.INVISIBLE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    // 将指定位置的Item滚动到顶部
    private void scrollToItem(RecyclerView recyclerView, int pos) {
        // The layout positions of the first and last attached children bound the rows on screen.
        // For example, with rows 2 to 7 showing, firstItem is 2 and lastItem is 7.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Target above the screen: a smooth scroll to it is enough, and no second step is
        // scheduled.
        if (pos < firstItem) {
            recyclerView.smoothScrollToPosition(pos);
        } else if (pos <= lastItem) {
            // Target on screen: its child index is pos minus firstItem. For pos 3 with firstItem 1
            // that is child 2, and if its top is 240 px the list scrolls 240 px so the row sits at
            // the top.
            int movePosition = pos - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // Target below the screen: the smooth scroll only brings it into view, so the position
            // and the flag are stored and the scroll listener does the final alignment.
            recyclerView.smoothScrollToPosition(pos);
            pendingPosition = pos;
            pendingScroll = true;
        }
    }

    // 点击监听
    @Event({R.id.ib_back, R.id.tv_search, R.id.ll_around, R.id.ll_category, R.id.ll_order, R.id.ll_filter})
    private void onViewClick(View view) {
        // These views open the same popups as the header clicks, anchored to filterLayout, but
        // without scrolling first.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                // 搜索
                SearchShopActivity.start(context, typeId);
                break;
            case R.id.ll_around:
                // 附近
                showAroundMenu(filterLayout);
                break;
            case R.id.ll_category:
                // 分类
                showCategoryMenu(filterLayout);
                break;
            case R.id.ll_order:
                // 排序
                showSortMenu(filterLayout);
                break;
            case R.id.ll_filter:
                // 筛选
                showPriceFilter(filterLayout);
                break;
        }
    }

    // 显示筛选弹出框
    private void showPriceFilter(View layout) {
        // Marked while the popup is open; the dismiss listener unmarks it and hides the floating
        // bar.
        filterTextView.setSelected(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_market_guide_price_fliter, null);
        final EditText etLow = (EditText) contentView.findViewById(R.id.et_low);
        final EditText etHigh = (EditText) contentView.findViewById(R.id.et_high);
        // The fields are prefilled only after a custom range has been confirmed, which shows as
        // maxPrice differing from its default.
        if (maxPrice != defaultMaxPrice) {
            etLow.setText(String.valueOf(minPrice));
            etHigh.setText(String.valueOf(maxPrice));
        }

        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tvBlank = (TextView) contentView.findViewById(R.id.tv_blank);

        // A full-screen popup; the tv_blank area inside it serves as the tap-outside area that
        // closes it.
        final FilterPopupWindow pw = new FilterPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);

        // For example, after confirming 50 to 200 the fields hold 50 and 200 as text, and the
        // hints read 50 and 10000000.
        if (minPrice != 0 || maxPrice != defaultMaxPrice) {
            etLow.setHint(String.valueOf(minPrice));
            etHigh.setHint(String.valueOf(defaultMaxPrice));
        }
        pw.setOutsideTouchable(true);
        // Anchored under the given layout, which is the floating filter bar in every caller.
        pw.showAsDropDown(layout);

        // Reset only clears the stored range and the fields. No request is sent, so the list keeps
        // its rows until Sure is pressed with new values.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minPrice = 0;
                maxPrice = defaultMaxPrice;
                etLow.setText("");
                etHigh.setText("");
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lowPrice = etLow.getText().toString().trim();
                String highPrice = etHigh.getText().toString().trim();
                // Both bounds are required; a single filled field is rejected with a toast and
                // nothing changes.
                if (TextUtils.isEmpty(lowPrice) || TextUtils.isEmpty(highPrice)) {
                    ToastUtils.showShort("请输入价格");
                } else {
                    // 存储价格
                    if (Integer.parseInt(lowPrice) >= Integer.parseInt(highPrice)) {
                        // Low must be strictly below high: 100 and 100 is rejected, while 100 and
                        // 101 is accepted.
                        ToastUtils.showShort("价格输入有误");
                    } else {
                        // The range is stored before the reload, since loadShops reads minPrice
                        // and maxPrice from the fields.
                        minPrice = Integer.parseInt(lowPrice);
                        maxPrice = Integer.parseInt(highPrice);
                        //刷新网络数据
                        pageIndex = 1;
                        // Dismissing also runs the dismiss listener below, which hides the
                        // floating bar.
                        pw.dismiss();
                        KeyboardUtils.hideKeyboard(FindShopActivity.this);
                        //刷新数据
                        loadShops(1);
                    }
                }
            }
        });
        // Closes the popup without applying anything typed, hiding the keyboard first.
        tvBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将keyboard隐藏掉
                KeyboardUtils.hideKeyboard(FindShopActivity.this);
                pw.dismiss();
            }
        });
        // Every way of closing the popup ends here and restores the label and the floating bar.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterTextView.setSelected(false);
                filterLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 显示排序弹出框
    private void showSortMenu(View layout) {
        orderTextView.setSelected(true);
        // Positions in this list map to the sort fields chosen in the switch below.
        final List<String> filters = shopRepository.getSortOptions();
        // The current sortIndex is passed in along with the options, and the returned window is
        // kept so the selection can dismiss it.
        final FilterPopupWindow pw = PopupMenuHelper.show(context, layout, filters, sortIndex);
        // The listener is set through the PopupMenuHelper class rather than on pw, and it is set
        // again every time a menu is opened.
        PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
            @Override
            public void onSelect(int pos) {
                orderTextView.setText(filters.get(pos));
                pw.dismiss();
                shopAdapter.setOrderText(filters.get(pos));
                sortIndex = pos;
                // Position 0 sorts by browse count descending, 1 by score descending, 2 by average
                // price ascending and 3 by distance ascending. Any other position keeps the
                // previous sort fields, which are null until a first choice, and still reloads.
                switch (pos) {
                    case 0:
                        sortField = "browse";
                        sortOrder = "DESC";
                        break;
                    case 1:
                        sortField = "score";
                        sortOrder = "DESC";
                        break;
                    case 2:
                        sortField = "avg_price";
                        sortOrder = "ASC";
                        break;
                    case 3:
                        sortField = "distance";
                        sortOrder = "ASC";
                        break;
                }
                // Any sort change starts over from page 1.
                pageIndex = 1;
                loadShops(1);
            }
        });
        // Restores the label state and hides the floating bar once the menu closes.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderTextView.setSelected(false);
                filterLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 显示分类弹出框
    private void showCategoryMenu(View layout) {
        // null covers a failed request, a non-zero code, and a response that has not yet arrived.
        if (categoryTypes == null) {
            // 已经请求过一次但是请求没有成功
            ToastUtils.showShort("获取类别筛选数据失败");
        } else {
            categoryTextView.setSelected(true);
            // Names follow the server order, so a selected position indexes straight back into
            // categoryTypes.
            List<String> categoryNames = new ArrayList<>();
            for (FindShopTypeJsonBean.DataBean bean : categoryTypes) {
                categoryNames.add(bean.getName());
            }
            // categoryIndex is the last choice made in this menu; subclass clicks in the header do
            // not update it.
            final FilterPopupWindow pw = PopupMenuHelper.show(context, layout, categoryNames, categoryIndex);
            PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
                @Override
                public void onSelect(int pos) {
                    pw.dismiss();
                    categoryTextView.setText(categoryTypes.get(pos).getName());
                    shopAdapter.setCategoryText(categoryTypes.get(pos).getName());
                    categoryIndex = pos;
                    // The id is sent as its decimal string.
                    categoryId = String.valueOf(categoryTypes.get(pos).getId());
                    // 加载数据
                    pageIndex = 1;
                    loadShops(1);
                }
            });
            // Restores the label state and hides the floating bar once the menu closes.
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    categoryTextView.setSelected(false);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    // 显示附近弹窗
    private void showAroundMenu(View layout) {
        aroundTextView.setSelected(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_around_filter, null);
        RadioGroup radGroup = (RadioGroup) contentView.findViewById(R.id.rg_category);
        RadioButton rbBusinessArea = (RadioButton) contentView.findViewById(R.id.rb_business_area);
        RadioButton rbSubway = (RadioButton) contentView.findViewById(R.id.rb_subway);
        RadioButton rbAirport = (RadioButton) contentView.findViewById(R.id.rb_airport);
        RadioButton rbHotPlace = (RadioButton) contentView.findViewById(R.id.rb_hot_place);
        // Stored in fields and rebuilt with every popup, so the four filter methods always work on
        // the lists of the popup opened most recently.
        leftRecycler = (RecyclerView) contentView.findViewById(R.id.left_recyclerview);
        rightRecycler = (RecyclerView) contentView.findViewById(R.id.right_recyclerview);
        TextView blankView = (TextView) contentView.findViewById(R.id.tv_blank);

        // A full-screen popup; tv_blank inside it closes it.
        final FilterPopupWindow pw = new FilterPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(layout);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        // The right list is set up once per popup; the left list gets a fresh adapter in whichever
        // branch runs below.
        rightRecycler.setLayoutManager(new LinearLayoutManager(context));
        rightAdapter = new StringListAdapter(context);
        rightRecycler.setAdapter(rightAdapter);
        // 根据上次选择的类型显示筛选
        if (aroundTypeIndex == 0) {
            // The popup reopens on the tab chosen last, and trading areas restore tradingAreaIndex
            // as the left selection.
            rbBusinessArea.setChecked(true);
            // 初始化
            leftRecycler.setLayoutManager(new LinearLayoutManager(context));
            // The second argument is the left row selected when the list opens.
            leftAdapter = new DoubleLinkPopAdapter(context, tradingAreaIndex);
            leftRecycler.setAdapter(leftAdapter);
            showTradingAreaFilter(pw);
        } else if (aroundTypeIndex == 1) {
            rbSubway.setChecked(true);
            // 初始化
            leftRecycler.setLayoutManager(new LinearLayoutManager(context));
            // Metro lines restore the last line picked, metroIndex.
            leftAdapter = new DoubleLinkPopAdapter(context, metroIndex);
            leftRecycler.setAdapter(leftAdapter);
            // 显示地铁筛选
            showMetroFilter(pw);
        } else if (aroundTypeIndex == 2) {
            rbAirport.setChecked(true);
            // 初始化
            leftRecycler.setLayoutManager(new LinearLayoutManager(context));
            // Airports and scenic spots pass -1 so no left row starts out selected; they have one
            // level and a pick applies at once.
            leftAdapter = new DoubleLinkPopAdapter(context, -1);
            leftRecycler.setAdapter(leftAdapter);
            // 显示机场筛选
            showAirportFilter(pw);
        } else if (aroundTypeIndex == 3) {
            rbHotPlace.setChecked(true);
            // 初始化
            leftRecycler.setLayoutManager(new LinearLayoutManager(context));
            leftAdapter = new DoubleLinkPopAdapter(context, -1);
            leftRecycler.setAdapter(leftAdapter);
            // 显示景点筛选
            showScenicSpotFilter(pw);
        }
        // Attached after the initial setChecked call, so restoring the saved tab does not fire the
        // listener and load the list twice. aroundTypeIndex is stored as soon as a tab is
        // switched, even if no place is picked.
        radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_business_area:
                        // 商圈
                        aroundTypeIndex = 0;
                        showTradingAreaFilter(pw);
                        break;
                    case R.id.rb_subway:
                        // 地铁
                        aroundTypeIndex = 1;
                        showMetroFilter(pw);
                        break;
                    case R.id.rb_airport:
                        // 机场
                        aroundTypeIndex = 2;
                        showAirportFilter(pw);
                        break;
                    case R.id.rb_hot_place:
                        // 景点
                        aroundTypeIndex = 3;
                        showScenicSpotFilter(pw);
                        break;
                }
            }
        });
        // Restores the label state and hides the floating bar once the popup closes.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                aroundTextView.setSelected(false);
                filterLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 显示景点筛选
    private void showScenicSpotFilter(final FilterPopupWindow pw) {
        // null until the prefetch succeeds, and then only on code 0.
        if (scenicSpots == null) {
            ToastUtils.showShort("热门景点数据获取失败");
        } else {
            // The right list and the left selection are cleared because spots have one level, so a
            // left click applies the filter directly.
            rightAdapter.clear();
            leftAdapter.setSelectedPosition(-1);
            final List<String> parents = new ArrayList<>();
            for (ScenicspotFilterJsonBean.DataBean bean : scenicSpots) {
                parents.add(bean.getName());
            }
            leftAdapter.setItems(parents);
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int leftPosition) {
                    // Picking a spot blanks the other place fields and leaves only scenicSpotId
                    // set, so exactly one nearby filter is sent at a time.
                    pw.dismiss();
                    aroundTextView.setText(scenicSpots.get(leftPosition).getName());
                    shopAdapter.setAroundText(scenicSpots.get(leftPosition).getName());
                    areaType = "";
                    areaId = "";
                    metroId = "";
                    airportId = "";
                    scenicSpotId = String.valueOf(scenicSpots.get(leftPosition).getId());
                    pageIndex = 1;
                    loadShops(1);
                }
            });
        }
    }

    // 显示机场筛选
    private void showAirportFilter(final FilterPopupWindow pw) {
        // null until the prefetch succeeds, and then only on code 0.
        if (airports == null) {
            ToastUtils.showShort("机场站点数据获取失败");
        } else {
            // Airports behave like spots: one level, so the right list is cleared and there is no
            // left selection.
            rightAdapter.clear();
            leftAdapter.setSelectedPosition(-1);
            final List<String> parents = new ArrayList<>();
            for (AirportFilterJsonBean.DataBean bean : airports) {
                parents.add(bean.getName());
            }
            leftAdapter.setItems(parents);
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int leftPosition) {
                    pw.dismiss();
                    aroundTextView.setText(airports.get(leftPosition).getName());
                    shopAdapter.setAroundText(airports.get(leftPosition).getName());
                    areaType = "";
                    areaId = "";
                    metroId = "";
                    // Only airportId keeps a value; the other place fields are blanked above and
                    // below.
                    airportId = String.valueOf(airports.get(leftPosition).getId());
                    scenicSpotId = "";
                    pageIndex = 1;
                    loadShops(1);
                }
            });
        }
    }

    // 显示地铁筛选
    private void showMetroFilter(final FilterPopupWindow pw) {
        // null until the prefetch succeeds, and then only on code 0.
        if (metroLines == null) {
            ToastUtils.showShort("获取地铁数据失败了");
        } else {
            final List<String> parents = new ArrayList<>();
            for (MetroFilterJsonBean.DataBean bean : metroLines) {
                parents.add(bean.getName());
            }
            // The left list shows line names, and metroIndex, which defaults to 0, picks the
            // highlighted line.
            leftAdapter.setItems(parents);
            leftAdapter.setSelectedPosition(metroIndex);
            // The right list opens on the stations of that line, so with the default 0 it shows
            // the first line's stations.
            final List<MetroFilterJsonBean.DataBean.ChildrenBean> children = metroLines.get(metroIndex).getChildren();
            final List<String> childNames = new ArrayList<>();
            for (MetroFilterJsonBean.DataBean.ChildrenBean bean : children) {
                childNames.add(bean.getName());
            }
            rightAdapter.setItems(childNames);
            // This listener handles station picks for the line shown when the tab opens.
            rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                @Override
                public void onItemClick(final int pos) {
                    aroundTextView.setText(children.get(pos).getName());
                    shopAdapter.setAroundText(children.get(pos).getName());
                    pw.dismiss();
                    if (pos == 0) {
                        // 第一项代表整条线路，使用线路id
                        metroId = metroLines.get(metroIndex).getId() + "";
                    } else {
                        // 其余项使用站点id
                        metroId = String.valueOf(children.get(pos).getId());
                    }
                    // Blanking the trading-area, airport and spot fields leaves metroId as the
                    // only place filter sent.
                    pageIndex = 1;
                    areaType = "";
                    areaId = "";
                    airportId = "";
                    scenicSpotId = "";
                    loadShops(1);
                }
            });
            // A left click changes the line right away by storing metroIndex, even if no station
            // is picked, so the next opening shows this line.
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int leftPosition) {
                    metroIndex = leftPosition;
                    List<String> childNames = new ArrayList<>();
                    final List<MetroFilterJsonBean.DataBean.ChildrenBean> children =
                            metroLines.get(leftPosition).getChildren();
                    for (MetroFilterJsonBean.DataBean.ChildrenBean bean : children) {
                        childNames.add(bean.getName());
                    }
                    rightAdapter.setItems(childNames);
                    // Replaces the listener set earlier so that picks resolve against this line's
                    // children; leftPosition equals metroIndex here because it was just assigned.
                    rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                        @Override
                        public void onItemClick(final int pos) {
                            // 获取到是哪个目标
                            aroundTextView.setText(children.get(pos).getName());
                            shopAdapter.setAroundText(children.get(pos).getName());
                            pw.dismiss();
                            if (pos == 0) {
                                // 第一项代表整条线路，使用线路id
                                metroId = metroLines.get(leftPosition).getId() + "";
                            } else {
                                // 其余项使用站点id
                                metroId = String.valueOf(children.get(pos).getId());
                            }
                            // Same reset as in the first listener: page 1 and every other place
                            // field blanked.
                            pageIndex = 1;
                            areaType = "";
                            areaId = "";
                            airportId = "";
                            scenicSpotId = "";
                            loadShops(1);
                        }
                    });
                }
            });
        }

    }

    // 显示商圈筛选
    private void showTradingAreaFilter(final FilterPopupWindow pw) {
        // null until the prefetch succeeds, and then only on code 0.
        if (tradingAreas == null) {
            ToastUtils.showShort("获取商圈数据失败了");
        } else {
            final List<String> parents = new ArrayList<>();
            for (TradingAreaFilterJsonBean.DataBean bean : tradingAreas) {
                parents.add(bean.getName());
            }
            leftAdapter.setItems(parents);
            // Restores the last area as the highlighted left row.
            leftAdapter.setSelectedPosition(tradingAreaIndex);
            // The right list opens on the sub-areas of the area at tradingAreaIndex.
            final List<TradingAreaFilterJsonBean.DataBean.ChildrenBean> children = tradingAreas.get(tradingAreaIndex).getChildren();
            final List<String> childNames = new ArrayList<>();
            for (TradingAreaFilterJsonBean.DataBean.ChildrenBean bean : children) {
                childNames.add(bean.getName());
            }
            rightAdapter.setItems(childNames);
            rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                @Override
                public void onItemClick(final int pos) {
                    pw.dismiss();
                    aroundTextView.setText(children.get(pos).getName());
                    shopAdapter.setAroundText(children.get(pos).getName());
                    // areaType "0" pairs with the parent area's id and "1" with a sub-area id. For
                    // example, row 0 under the area at index 2 sends "0" and that area's id, while
                    // row 3 sends "1" and the fourth child's id.
                    if (pos == 0) {
                        // 第一项代表整个区域，使用区域id
                        areaType = "0";
                        areaId = tradingAreas.get(tradingAreaIndex).getId() + "";
                    } else {
                        // 其余项使用子区域id
                        areaType = "1";
                        areaId = children.get(pos).getId() + "";
                    }
                    // Only areaType and areaId stay set; the other place fields are blanked before
                    // reloading from page 1.
                    pageIndex = 1;
                    metroId = "";
                    airportId = "";
                    scenicSpotId = "";
                    loadShops(1);
                }
            });
            // Switching areas stores tradingAreaIndex at once and rebuilds the right list with the
            // new area's children.
            leftAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
                @Override
                public void onItemClick(final int leftPosition) {
                    tradingAreaIndex = leftPosition;
                    List<String> childNames = new ArrayList<>();
                    final List<TradingAreaFilterJsonBean.DataBean.ChildrenBean> children =
                            tradingAreas.get(leftPosition).getChildren();
                    for (TradingAreaFilterJsonBean.DataBean.ChildrenBean bean : children) {
                        childNames.add(bean.getName());
                    }
                    rightAdapter.setItems(childNames);
                    // Replaces the earlier listener; leftPosition, equal to tradingAreaIndex at
                    // this point, supplies the parent id for row 0.
                    rightAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                        @Override
                        public void onItemClick(final int pos) {
                            // 获取到是哪个目标
                            pw.dismiss();
                            aroundTextView.setText(children.get(pos).getName());
                            shopAdapter.setAroundText(children.get(pos).getName());
                            if (pos == 0) {
                                // 第一项代表整个区域，使用区域id
                                areaType = "0";
                                areaId = tradingAreas.get(leftPosition).getId() + "";
                            } else {
                                // 其余项使用子区域id
                                areaType = "1";
                                areaId = children.get(pos).getId() + "";
                            }
                            // Same reset as in the first listener: page 1 and the metro, airport
                            // and spot fields blanked.
                            pageIndex = 1;
                            metroId = "";
                            airportId = "";
                            scenicSpotId = "";
                            loadShops(1);
                        }
                    });
                }
            });
        }
    }

    // 去释放资源
    @Override
    protected void releaseResources() {

    }
}
