/*
 * Shows the shops of one market in a paged RecyclerView, with filters for floor, category, sort
 * order and price range. The filter choices live in fields (floor, type and typeId, sortName and
 * sortOrder, startPrice and endPrice, page), and every change resets page to 1 and calls
 * refreshShops(1), which reloads the header class data and the first shop page. Filter popups open
 * either from header buttons inside the adapter, which first scroll item 1 to the top and show the
 * pinned filterLayout, or from the same buttons in filterLayout itself. Pull-to-refresh reloads
 * page 1 and push-to-load-more appends the page held in the page field. Floor and category lists
 * are fetched once by loadFilterData, and their popups only open after those lists have arrived.
 */
package com.telvelio.migo.biz.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.DoubleLinkPopAdapter;
import com.telvelio.migo.adapter.MarketGuideAdapter;
import com.telvelio.migo.adapter.StringListAdapter;
import com.telvelio.migo.bean.market.MarketFilterShopCategoryJsonBean;
import com.telvelio.migo.bean.market.MarketFilterShopFloorJsonBean;
import com.telvelio.migo.bean.market.MarketGuideClassJsonBean;
import com.telvelio.migo.bean.market.MarketGuideShopsJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.model.ShopApi;
import com.telvelio.migo.biz.market.model.ShopApiImpl;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.FilterPopupWindow;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.PopupMenuHelper;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 市场导览页面
 */
@ContentView(R.layout.activity_market_guide)
public class MarketGuideActivity extends BaseActivity {

    @ViewInject(R.id.action_bar_title)
    private TextView titleText;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Pinned filter bar: onScrolled shows it once the first visible item is 1 or higher, and every
     * popup is anchored just below it.
     */
    @ViewInject(R.id.filter_layout)
    private LinearLayout filterLayout;
    /**
     * Each label here is kept in step with the matching label in the adapter header through
     * setFloorText, setCategoryText and setOrderText, and is marked selected while its popup is
     * open.
     */
    @ViewInject(R.id.tv_floor)
    private TextView floorText;
    @ViewInject(R.id.tv_category)
    private TextView categoryText;
    @ViewInject(R.id.tv_order)
    private TextView orderText;
    @ViewInject(R.id.tv_filter)
    private TextView filterText;

    /**
     * Kept as a field so that onScrolled can ask for the first visible position.
     */
    private LinearLayoutManager layoutManager;
    private ShopApi shopApi;
    private MarketGuideAdapter shopAdapter;

    /**
     * Null until getShopFloor succeeds; index 0 is the "all" entry added on the client, so floor
     * popup position 0 means no floor filter.
     */
    private List<String> floors;
    /**
     * Null until getShopCategory succeeds; categoryIndex is a position in this list.
     */
    private List<MarketFilterShopCategoryJsonBean.DataBean> categories;
    /**
     * Both stay null until a sort is chosen, and become empty strings when the default sort is
     * picked again; they are passed to getShopsOfMarket unchanged.
     */
    private String sortName;
    private String sortOrder;

    /**
     * Positions of the current choices, passed back to the popups so that the current choice is
     * highlighted.
     */
    private int sortIndex = 0;
    private int floorIndex = 0;
    private int categoryIndex = 0;
    /**
     * Next page to request: it goes up by one only after a successful, non-empty load and is reset
     * to 1 by pull-to-refresh and by every filter change.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * -1 when the intent carries no "market_id" extra.
     */
    private int marketId;
    /**
     * "0" means typeId is a top-level category id and "1" means it is a child category id; both
     * are null until a category is picked.
     */
    private String type;
    private String typeId;
    /**
     * "0" after the "all" floor is picked, otherwise the floor name taken from floors; null at
     * start.
     */
    private String floor;

    /**
     * Handoff between scrollToPosition and the scroll listener for a target that lies below the
     * visible range.
     */
    private int scrollTargetPosition;
    private boolean pendingScroll;

    /**
     * The defaults 0 and 10000000 stand for the unfiltered range, and the reset button restores
     * exactly these values.
     */
    private int startPrice = 0;
    private int endPrice = 10000000;

    /**
     * The extra key must match the one initView reads, or marketId falls back to -1.
     */
    public static void start(Context context, int marketId) {
        Intent intent = new Intent(context, MarketGuideActivity.class);
        intent.putExtra("market_id", marketId);
        context.startActivity(intent);
    }

    /**
     * Listeners are attached before the first load. loadFilterData runs beside the shop load, so a
     * filter tapped before its response arrives only shows the failure toast.
     */
    @Override
    protected void initView() {
        titleText.setText("店铺导览");
        marketId = getIntent().getIntExtra("market_id", -1);
        shopApi = new ShopApiImpl();

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        shopAdapter = new MarketGuideAdapter(context);
        recyclerView.setAdapter(shopAdapter);
        initListeners();
        refreshShops(1);
        loadFilterData();
    }

    /**
     * Reloads the header class data together with the shops, so every refresh also updates the
     * header; loadMode is passed straight to loadShops.
     */
    private void refreshShops(int loadMode) {
        loadClasses();
        loadShops(loadMode);
    }

    private void initListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the pull spinner at once; loadShops shows its own loading indicator
                // instead.
                refreshLayout.setRefreshing(false);
                // Reset before reloading so that the request asks for the first page and the list
                // is replaced.
                page = 1;
                refreshShops(1);
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the current page, which already points to the next page because loadShops
                // advances it after each successful load.
                refreshLayout.setLoadMore(false);
                loadShops(2);
            }
        });

        shopAdapter.setFloorClickListener(new MarketGuideAdapter.FloorClickListener() {
            @Override
            public void onFloorClick() {
                // Brings position 1 to the top, the same point at which onScrolled shows
                // filterLayout; the bar is also made visible straight away so the popup has its
                // anchor on screen.
                scrollToPosition(recyclerView, 1);
                filterLayout.setVisibility(View.VISIBLE);
                if (floors != null && floors.size() > 0) {
                    showFloorPopup();
                } else {
                    ToastUtils.showShort("获取楼层信息失败");
                }
            }
        });

        shopAdapter.setCategoryClickListener(new MarketGuideAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick() {
                scrollToPosition(recyclerView, 1);
                filterLayout.setVisibility(View.VISIBLE);
                if (categories != null && categories.size() > 0) {
                    showCategoryPopup();
                } else {
                    ToastUtils.showShort("获取分类信息失败");
                }
            }
        });

        shopAdapter.setOrderClickListener(new MarketGuideAdapter.OrderClickListener() {
            @Override
            public void onOrderClick() {
                scrollToPosition(recyclerView, 1);
                filterLayout.setVisibility(View.VISIBLE);
                showSortPopup();
            }
        });

        shopAdapter.setFilterClickListener(new MarketGuideAdapter.FilterClickListener() {
            @Override
            public void onFilterClick() {
                scrollToPosition(recyclerView, 1);
                filterLayout.setVisibility(View.VISIBLE);
                showPriceFilter();
            }
        });

        // A category tapped in the header is matched to the popup list by name; if no name
        // matches, categoryIndex keeps its old value. The selection always counts as top-level, so
        // type is "0".
        shopAdapter.setCategoryItemClickListener(new MarketGuideAdapter.CategoryItemClickListener() {
            @Override
            public void onCategoryItemClick(int categoryId, String marketClassName) {
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        if (TextUtils.equals(categories.get(i).getName(), marketClassName)) {
                            categoryIndex = i;
                            break;
                        }
                    }
                }
                type = String.valueOf(0);
                typeId = String.valueOf(categoryId);
                page = 1;
                categoryText.setText(marketClassName);
                shopAdapter.setCategoryText(marketClassName);
                refreshShops(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After a scrollToPosition aimed below the visible range, the next scroll state
                // change calls it again, now that the target is laid out, so the item can be
                // aligned to the top.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPosition(recyclerView, scrollTargetPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: first visible 0 gives INVISIBLE, which keeps the bar's space in the
                // layout, while 1 or more gives VISIBLE; an empty list reports -1 and also hides
                // it.
                int index = layoutManager.findFirstVisibleItemPosition();
                if (index >= 1) {
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        shopAdapter.setShopClickListener(new MarketGuideAdapter.ShopClickListener() {
            @Override
            public void onShopClick(int shopId) {
                ShopDetailsActivity.start(context, shopId);
            }
        });

    }

    /**
     * The two requests are independent, so they may finish in either order and one can fail
     * without the other.
     */
    private void loadFilterData() {
        //初始化筛选分类
        shopApi.getShopCategory(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                MarketFilterShopCategoryJsonBean categoryJsonBean = GsonUtils.fromJson(response, MarketFilterShopCategoryJsonBean.class);
                // Only code 0 is taken as success; any other code leaves categories as it was,
                // which is null on the first load.
                if (categoryJsonBean.getCode() == 0) {
                    categories = categoryJsonBean.getData();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("获取分类信息失败");
            }
        });

        //初始化筛选楼层
        shopApi.getShopFloor(context, marketId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                MarketFilterShopFloorJsonBean shopFloorJsonBean = GsonUtils.fromJson(response, MarketFilterShopFloorJsonBean.class);
                if (shopFloorJsonBean.getCode() == 0) {
                    floors = shopFloorJsonBean.getData();
                    // The "all" entry at index 0 lines up popup positions with floorIndex, and
                    // showFloorPopup reads position 0 as no floor filter.
                    floors.add(0, "全部");
                }
            }

            // Floor load failure is silent here; tapping the floor filter later shows the failure
            // toast instead.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Fills the header categories in the adapter; on failure, or on a non-zero code, the adapter
     * keeps whatever it showed before.
     */
    private void loadClasses() {
        shopApi.getMarketClassData(context, marketId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                MarketGuideClassJsonBean classJsonBean = GsonUtils.fromJson(response, MarketGuideClassJsonBean.class);
                if (classJsonBean.getCode() == 0) {
                    List<MarketGuideClassJsonBean.DataBean> data = classJsonBean.getData();
                    shopAdapter.setCategories(data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    // loadMode 1 replaces the shop list, 2 appends the next page
    private void loadShops(int loadMode) {
        // Shows the loading indicator; only the success callback below hides it.
        showLoading(getString(R.string.loading));
        Log.i(simpleName, "page:" + page);
        Log.i(simpleName, "pageSize:" + pageSize);
        Log.i(simpleName, "type:" + type);
        Log.i(simpleName, "typeId:" + typeId);
        Log.i(simpleName, "mMarketId:" + marketId);
        Log.i(simpleName, "floor:" + floor);
        Log.i(simpleName, "sort_name:" + sortName);
        Log.i(simpleName, "sort_order:" + sortOrder);
        Log.i(simpleName, "startPrice:" + startPrice);
        Log.i(simpleName, "endPrice:" + endPrice);

        // Sends every filter field as it stands, including nulls for filters never set.
        shopApi.getShopsOfMarket(context, page, pageSize, type, typeId, marketId, floor, sortName, sortOrder, startPrice, endPrice, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                MarketGuideShopsJsonBean shopsJsonBean = GsonUtils.fromJson(response, MarketGuideShopsJsonBean.class);
                if (shopsJsonBean.getCode() == 0) {
                    List<MarketGuideShopsJsonBean.DataBean.ListBean> list = shopsJsonBean.getData().getList();
                    // An empty first page clears the list and shows a toast without advancing
                    // page, so the next load asks for page 1 again.
                    if (shopsJsonBean.getData().isFirstPage() && list.size() == 0) {
                        shopAdapter.clearShops();
                        ToastUtils.showShort("暂无店铺搜索结果");
                    }else{
                        // Mode 1 replaces the list, for refreshes and filter changes, and mode 2
                        // appends it, for load-more.
                        switch (loadMode) {
                            case 1:
                                shopAdapter.setShops(shopsJsonBean.getData().getList());
                                break;
                            case 2:
                                shopAdapter.appendShops(shopsJsonBean.getData().getList());
                                break;
                        }
                        // Advanced only here, so a failed load-more leaves page unchanged and the
                        // next attempt asks for the same page.
                        page++;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showToast("获取店铺信息失败");
            }
        });
    }

    /**
     * xUtils binds clicks on these ids to this method. These are the buttons of the pinned bar,
     * which open the same popups as the header buttons but without scrolling first.
     */
    @Event({R.id.ib_back, R.id.ll_floor, R.id.ll_category, R.id.ll_order, R.id.ll_filter})
    private void onFilterClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_floor:
                if (floors != null && floors.size() > 0) {
                    showFloorPopup();
                } else {
                    ToastUtils.showShort("获取楼层信息失败");
                }
                break;
            case R.id.ll_order:
                showSortPopup();
                break;
            case R.id.ll_category:
                if (categories != null && categories.size() > 0) {
                    showCategoryPopup();
                } else {
                    ToastUtils.showShort("获取分类信息失败");
                }
                break;
            case R.id.ll_filter:
                showPriceFilter();
                break;
        }
    }

    /**
     * Builds a new full-screen popup on each call, shown below filterLayout; the price fields
     * start empty each time.
     */
    private void showPriceFilter() {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_market_guide_price_fliter, null);
        final EditText lowEdit = (EditText) contentView.findViewById(R.id.et_low);
        final EditText highEdit = (EditText) contentView.findViewById(R.id.et_high);
        TextView resetView = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView sureView = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView blankView = (TextView) contentView.findViewById(R.id.tv_blank);

        popupWindow = new FilterPopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(filterLayout);

        // Puts back the default range of 0 to 10000000 and page 1, then reloads.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("清除红点");
                KeyboardUtils.hideKeyboard(MarketGuideActivity.this);
                popupWindow.dismiss();
                startPrice = 0;
                endPrice = 10000000;
                page = 1;
                KeyboardUtils.hideKeyboard(MarketGuideActivity.this);
                refreshShops(1);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String low = lowEdit.getText().toString().trim();
                String high = highEdit.getText().toString().trim();
                // Both bounds are required; entering only one is rejected instead of being paired
                // with a default.
                if (TextUtils.isEmpty(low) || TextUtils.isEmpty(high)) {
                    ToastUtils.showShort("价格输入有误");
                } else {
                    startPrice = Integer.parseInt(low);
                    endPrice = Integer.parseInt(high);
                    page = 1;
                    popupWindow.dismiss();
                    ToastUtils.showShort("显示红点");
                    KeyboardUtils.hideKeyboard(MarketGuideActivity.this);
                    refreshShops(1);
                }
            }
        });

        // Tapping the blank area closes the popup and keeps the current price filter.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(MarketGuideActivity.this);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Two-column picker: the left column lists top-level names and receives categoryIndex, and the
     * right column lists the children of one top-level entry. When the popup opens, the right
     * column shows the children of entry 0.
     */
    private void showCategoryPopup() {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_category, null);
        RecyclerView bigCateView = (RecyclerView) contentView.findViewById(R.id.big_cate_view);
        RecyclerView smallCateView = (RecyclerView) contentView.findViewById(R.id.small_cate_view);
        TextView blankView = (TextView) contentView.findViewById(R.id.tv_blank);

        popupWindow = new FilterPopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.trans45)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(filterLayout);
        categoryText.setSelected(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryText.setSelected(false);
            }
        });

        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        bigCateView.setLayoutManager(new LinearLayoutManager(context));
        smallCateView.setLayoutManager(new LinearLayoutManager(context));
        final DoubleLinkPopAdapter bigCateViewAdapter = new DoubleLinkPopAdapter(context, categoryIndex);
        bigCateView.setAdapter(bigCateViewAdapter);
        final StringListAdapter smallCateViewAdapter = new StringListAdapter(context);
        smallCateView.setAdapter(smallCateViewAdapter);

        // Local final reference for the listeners below; it points to the list that categories
        // held when the popup opened.
        final List<MarketFilterShopCategoryJsonBean.DataBean> categoryData = categories;

        List<String> bigCategoryNames = new ArrayList<>();
        for (MarketFilterShopCategoryJsonBean.DataBean category : categoryData) {
            bigCategoryNames.add(category.getName());
        }
        bigCateViewAdapter.setItems(bigCategoryNames);


        List<String> childNames = new ArrayList<>();
        List<MarketFilterShopCategoryJsonBean.DataBean.ChildrenBean> children = categoryData.get(0).getChildren();
        for (MarketFilterShopCategoryJsonBean.DataBean.ChildrenBean child : children) {
            childNames.add(child.getName());
        }
        smallCateViewAdapter.setItems(childNames);

        // This first listener only closes the popup. A child pick takes effect only after a
        // top-level item has been tapped, because that tap replaces this listener.
        smallCateViewAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
            @Override
            public void onItemClick(int position) {
                popupWindow.dismiss();
            }
        });

        bigCateViewAdapter.setItemClickListener(new DoubleLinkPopAdapter.OnDoubleLinkItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Rebuilds the right column for the tapped top-level entry and installs a new
                // child listener that captures this position.
                List<MarketFilterShopCategoryJsonBean.DataBean.ChildrenBean> children = categoryData.get(position).getChildren();
                List<String> childNameList = new ArrayList<>();
                for (MarketFilterShopCategoryJsonBean.DataBean.ChildrenBean child : children) {
                    childNameList.add(child.getName());
                }
                smallCateViewAdapter.setItems(childNameList);
                smallCateViewAdapter.setItemClickListener(new StringListAdapter.OnStringItemClickListener() {
                    @Override
                    public void onItemClick(final int childPosition) {
                        popupWindow.dismiss();
                        // the first child entry selects the whole top-level category
                        if (childPosition == 0) {
                            // Example: position 2 and child 0 give type "0" and the id of entry 2.
                            // Position 0 also puts the label back to its generic text.
                            type = String.valueOf(0);
                            typeId = String.valueOf(categoryData.get(position).getId());
                            if (position == 0) {
                                categoryText.setText("类别");
                                shopAdapter.setCategoryText("类别");
                            } else {
                                categoryText.setText(categoryData.get(position).getName());
                                shopAdapter.setCategoryText(categoryData.get(position).getName());
                            }

                        } else {
                            // Any other child picks that child's own id with type "1", and its
                            // name becomes the label.
                            type = String.valueOf(1);
                            typeId = String.valueOf(categoryData.get(position).getChildren().get(childPosition).getId());
                            categoryText.setText(categoryData.get(position).getChildren().get(childPosition).getName());
                            shopAdapter.setCategoryText(categoryData.get(position).getChildren().get(childPosition).getName());
                        }
                        // Records the top-level position so the next popup opens with it
                        // highlighted.
                        categoryIndex = position;
                        page = 1;
                        refreshShops(1);
                    }
                });
            }
        });
    }

    private void showFloorPopup() {
        // The select listener is registered on PopupMenuHelper itself rather than on the returned
        // window, and it is set again on every call.
        FilterPopupWindow floorPopupWindow = PopupMenuHelper.show(context, filterLayout, floors, floorIndex);
        floorText.setSelected(true);
        PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 is the added "all" entry, which sends floor "0" and puts back the
                // generic label; any other position sends the floor name itself.
                if (position == 0) {
                    floorText.setText("楼层");
                    floor = String.valueOf(0);
                    shopAdapter.setFloorText("楼层");
                } else {
                    floorText.setText(floors.get(position));
                    floor = floors.get(position);
                    shopAdapter.setFloorText(floors.get(position));
                }
                page = 1;
                refreshShops(1);
                // Stored so the next popup highlights this floor.
                floorIndex = position;
            }
        });
        floorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                floorText.setSelected(false);
            }
        });

    }

    private void showSortPopup() {
        // Positions in this list drive the sort mapping below, so adding or reordering entries
        // means changing the branches in onSelect as well.
        final List<String> orders = new ArrayList<>();
        orders.add("默认排序");
        orders.add("人气最高");
        orders.add("评分最高");
        orders.add("人均最低");

        FilterPopupWindow orderWindow = PopupMenuHelper.show(context, filterLayout, orders, sortIndex);
        orderText.setSelected(true);
        PopupMenuHelper.setOnDropDownSelectListener(new PopupMenuHelper.OnDropDownSelectListener() {
            @Override
            public void onSelect(int position) {
                sortIndex = position;
                // Example: position 1 sends browse DESC, 2 sends score DESC, 3 sends avg_price
                // ASC, and 0 sends empty strings for the default order.
                if (position == 0) {
                    orderText.setText("排序");
                    shopAdapter.setOrderText("排序");
                    sortName = "";
                    sortOrder = "";
                } else {
                    orderText.setText(orders.get(position));
                    shopAdapter.setOrderText(orders.get(position));
                    if (position == 1) {
                        sortName = "browse";
                        sortOrder = "DESC";
                    } else if (position == 2) {
                        sortName = "score";
                        sortOrder = "DESC";
                    } else if (position == 3) {
                        sortName = "avg_price";
                        sortOrder = "ASC";
                    }
                }
                page = 1;
                refreshShops(1);
            }
        });
        orderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderText.setSelected(false);
            }
        });
    }

    // Scrolls so that the given position ends up at the top; if it is below the visible
    // range, the final alignment is finished once the smooth scroll settles.
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // Reads the adapter positions of the first and last laid-out children. Example: with 3 to
        // 8 visible, target 1 smooth-scrolls upward, target 5 is already on screen, and target 12
        // needs a second pass.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Turns the adapter position into a child index, for example 5 - 3 = 2.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                View child = recyclerView.getChildAt(movePosition);
                int top = child.getTop();
                // The child's top is its pixel distance from the top of the RecyclerView, so
                // scrolling by that amount puts it at the top.
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // The item only comes into view here, not yet at the top, so the listener finishes the
            // alignment when the scroll state changes.
            recyclerView.smoothScrollToPosition(position);
            scrollTargetPosition = position;
            pendingScroll = true;
        }
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

}
