/*
 * Shows a brand picker: a left list of brand types with their subclasses, a three-column grid of
 * brands on the right, and a horizontal row of the brands picked so far. Loading the types first
 * fills the left list and seeds the grid with the first type's brands. Tapping a subclass, pulling
 * to refresh or applying a price filter reloads the grid from page 1, and pushing up appends the
 * next page. Every tap in the grid, in the picked row or on the search screen's result edits the
 * parallel lists of picked ids and names and then re-marks whichever brand list is on screen. The
 * bottom bar then joins the picked ids into one string for the result screen.
 */
package com.telvelio.migo.brand;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.BrandGridAdapter;
import com.telvelio.migo.adapter.BrandTypeAdapter2;
import com.telvelio.migo.adapter.SelectedBrandAdapter;
import com.telvelio.migo.adapter.ViewPagerAdapter;
import com.telvelio.migo.bean.brand.ChildBean;
import com.telvelio.migo.bean.brand.ParentBean;
import com.telvelio.migo.bean.brand.SearchBrandTypesJsonBean;
import com.telvelio.migo.bean.brand.SearchResultBrandsJsonbean;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.brand.model.BrandApi;
import com.telvelio.migo.biz.brand.model.BrandApiImpl;
import com.telvelio.migo.biz.brand.ui.SearchBrandActivity;
import com.telvelio.migo.biz.brand.ui.SearchBrandResultActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.section.SectionEntry;
import com.telvelio.migo.section.SectionListeners;
import com.telvelio.migo.util.FilterPopupWindow;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌
 *
 */
@ContentView(R.layout.fragment_tab_brand)
public class BrandTabFragment extends BaseFragment {
    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private final static int REQ_SEARCH_BRAND = 1;
    /**
     * Result code the search screen must return for its picked lists to replace the ones here.
     */
    private final static int RESULT_BRANDS_PICKED = 2;

    /**
     * Retry tip, made visible when loading the brand types fails or returns a non-zero code;
     * tapping it loads them again.
     */
    @ViewInject(R.id.ll_tip)
    LinearLayout tipLayout;
    /**
     * Message line, shown only when the first page of a category comes back empty.
     */
    @ViewInject(R.id.tv_tip)
    private TextView tipText;
    /**
     * Brand types as sections, each with its subclasses as children.
     */
    @ViewInject(R.id.rv_left)
    private RecyclerView leftRecycler;
    /**
     * Brand grid. Its adapter is created only after the brand types load.
     */
    @ViewInject(R.id.rv_right)
    private RecyclerView rightRecycler;
    /**
     * Picked brands in one horizontal row; tapping an entry removes it.
     */
    @ViewInject(R.id.rv_selected)
    private RecyclerView selectedRecycler;
    /**
     * Pull refreshes the current category from page 1; push appends the next page.
     */
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    /**
     * Visible only while at least one brand is picked, as set by updateBottomBar.
     */
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout bottomLayout;

    /**
     * Shows the picked count followed by "家".
     */
    @ViewInject(R.id.tv_select_count)
    private TextView selectCountText;
    /**
     * The label also records whether the filter popup is open: "筛选" means closed, "取消" means open.
     */
    @ViewInject(R.id.tv_filter)
    private TextView filterText;
    /**
     * Anchor below which the filter popup drops down.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Anchor for the full-screen guide popup.
     */
    @ViewInject(R.id.rl_rootview)
    private RelativeLayout rootView;
    /**
     * Built anew each time the filter opens and kept here so that a second tap on the label can
     * dismiss it.
     */
    private FilterPopupWindow filterPopup;

    /**
     * Null until loadBrandTypes succeeds; loadBrands checks for this and loads the types instead.
     */
    private BrandGridAdapter rightAdapter;
    private SelectedBrandAdapter selectedAdapter;

    /**
     * Source of the brand types and of the paged brand lists.
     */
    private BrandApi brandApi;
    /**
     * Brands from the current loadBrands result, kept in the same order as the grid so that a grid
     * position indexes this list; it is cleared when hot brands are chosen from the left list.
     */
    private List<SearchResultBrandsJsonbean.DataBean.ListBean> categoryBrands = new ArrayList<>();
    /**
     * Picked names, kept parallel to selectedIds: each add and remove touches both lists, and a
     * tap in the picked row reads both lists at the same index.
     */
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Picked ids as strings, for example id 37 is stored as "37"; goToResultPage joins them.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<SearchResultBrandsJsonbean.DataBean.ListBean> allBrands = new ArrayList<>();//热门品牌,用于点击热门品牌


    /**
     * Zero selects hot brands. Those come in one page of up to 100, so load-more refuses them.
     */
    private int categoryId = 0;//选中的分类id
    /**
     * Next page to request: loadBrands resets it to 1, and each non-empty answer moves it on by
     * one.
     */
    private int pageNum = 1;//该分类的页数
    /**
     * 21 for a category, 100 for hot brands; loadBrands sets it and loadMoreBrands reuses it.
     */
    private int pageSize = 21;
    /**
     * Set false by a tap on a left child and back to true by the loadBrands callbacks, so further
     * left-list taps are ignored while a category load is pending.
     */
    private boolean requestIdle = true;//请求是否完毕
    /**
     * Price bounds sent with every brand request; only the filter's confirm button changes them,
     * and only when low is not above high.
     */
    private int lowPrice = 0;
    /**
     * Default upper bound; together with a low bound of 0 it counts as "no filter" when the popup
     * fills its hints.
     */
    private final int maxPriceLimit = 100000000;
    private int highPrice = maxPriceLimit;

    /**
     * brandApi must exist before loadBrandTypes runs. The types arrive asynchronously, so the grid
     * adapter may still be null after this method returns.
     */
    @Override
    protected void initView() {
        brandApi = new BrandApiImpl();
        loadBrandTypes();
        initSelectedList();
        setRefreshListeners();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Handles taps on the search bar, the bottom search button, the filter label and the retry
     * tip.
     */
    @Event({R.id.rl_search, R.id.ll_button, R.id.tv_filter, R.id.ll_tip})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip://重新加载
                loadBrandTypes();
                break;
            case R.id.rl_search://去搜索界面
                // Hands the current picks to the search screen. The casts hold because both lists
                // are created as ArrayList and are replaced only by results of
                // getStringArrayListExtra.
                Intent intent = new Intent(context, SearchBrandActivity.class);
                intent.putStringArrayListExtra("mSelectedBrandNames", (ArrayList<String>) selectedNames);
                intent.putStringArrayListExtra("mSelectedBrandIds", (ArrayList<String>) selectedIds);
                startActivityForResult(intent, REQ_SEARCH_BRAND);
                break;
            case R.id.ll_button://开始搜索
                goToResultPage();
                break;
            case R.id.tv_filter:
                // The label text decides whether this tap opens the popup or closes it.
                String filterTextStr = filterText.getText().toString().trim();
                if (TextUtils.equals(filterTextStr, "筛选")) {
                    View view = LayoutInflater.from(context).inflate(R.layout.pop_brand_filter, null);
                    final EditText lowPriceEt = view.findViewById(R.id.et_low);
                    final EditText highPriceEt = view.findViewById(R.id.et_high);
                    // Once a filter is in force, the fields show it as hints, for example 100 and
                    // 500, but leave the text empty so the user retypes both values.
                    if (lowPrice != 0 || highPrice != maxPriceLimit) {
                        lowPriceEt.setHint(String.valueOf(lowPrice));
                        highPriceEt.setHint(String.valueOf(highPrice));
                    }

                    TextView sureText = view.findViewById(R.id.tv_sure);

                    // Full width and 49 dp high, dropped below the toolbar.
                    filterPopup = new FilterPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(49));
                    filterPopup.setBackgroundDrawable(new BitmapDrawable());
                    filterPopup.setOutsideTouchable(false);
                    filterPopup.setFocusable(true);
                    // The label changes before the popup shows; the dismiss listener below changes
                    // it back.
                    filterText.setText("取消");
                    filterPopup.showAsDropDown(toolbar, 0, 0);
                    // A touch outside the popup dismisses it and is consumed, so that touch does
                    // not reach the screen below.
                    filterPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean flag = false;
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                filterPopup.dismiss();
                                flag = true;
                            }
                            return flag;
                        }
                    });
                    // Runs on every way the popup closes (outside touch, the "取消" tap, a valid
                    // confirm), so the label always returns to "筛选".
                    filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            filterText.setText("筛选");
                        }
                    });
                    sureText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both fields need typed text; a field that shows only a hint counts
                            // as empty here.
                            if (TextUtils.isEmpty(lowPriceEt.getText().toString().trim()) || TextUtils.isEmpty(highPriceEt.getText().toString().trim())) {
                                ToastUtils.showShort("请填写价格");
                            } else {
                                int low = Integer.parseInt(lowPriceEt.getText().toString().trim());
                                int high = Integer.parseInt(highPriceEt.getText().toString().trim());
                                // A rejected pair such as 500 and 100 keeps the stored bounds.
                                if (low > high) {
                                    ToastUtils.showShort("价格输入有误");
                                } else {
                                    // The new bounds are stored before the reload, so both this
                                    // reload and later load-more requests send them.
                                    lowPrice = low;
                                    highPrice = high;
                                    filterPopup.dismiss();
                                    loadBrands(categoryId);
                                }
                            }
                        }
                    });

                } else if (TextUtils.equals(filterTextStr, "取消")) {//隐藏popupwindow
                    // Nothing happens if no popup has been built yet or it has already closed.
                    if (filterPopup != null) {
                        if (filterPopup.isShowing()) {
                            filterPopup.dismiss();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both gestures clear their own indicator at once and rely on showLoading for progress
     * instead.
     */
    private void setRefreshListeners() {
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Load-more checks the network first; pull-to-refresh does not and relies on the
                // request's failure callback.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(BrandTabFragment.this.getString(R.string.net_error));
                    return;
                }
                // Hot brands are never paged, so there is nothing more to fetch for category 0.
                if (categoryId == 0) {
                    ToastUtils.showShort("没有更多热门品牌");
                } else {
                    loadMoreBrands();
                }
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadBrands(categoryId);
            }
        });
    }


    @SuppressWarnings("unchecked")
    private void loadBrandTypes() {
        showLoading(ResourceUtils.getString(R.string.loading));
        brandApi.getBrandTypes(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                SearchBrandTypesJsonBean dto = GsonUtils.fromJson(response, SearchBrandTypesJsonBean.class);
                // Code 0 means success. Any other code shows the server message and the retry tip.
                // The loading indicator is hidden on success, and by showToast otherwise.
                if (dto.getCode() == 0) {
                    tipLayout.setVisibility(View.GONE);
                    List<SearchBrandTypesJsonBean.DataBean> data = dto.getData();

                    //左边列表数据
                    List<SectionEntry> list = new ArrayList<>();
                    // Each type becomes one section whose parent starts selected only at index 0,
                    // so with three types only the first is highlighted.
                    for (int i = 0; i < data.size(); i++) {
                        List<ChildBean> childList = new ArrayList<>();
                        List<SearchBrandTypesJsonBean.DataBean.SubclassBean> subclass = data.get(i).getSubclass();
                        // A type with a null or empty subclass list still gets a section, with no
                        // children.
                        if (subclass != null && subclass.size() > 0) {
                            for (SearchBrandTypesJsonBean.DataBean.SubclassBean subclassBean : subclass) {
                                String name = subclassBean.getName();
                                int id = subclassBean.getId();
                                childList.add(new ChildBean(name, id));
                            }
                        }
                        if (i == 0) {
                            list.add(new SectionEntry(new ParentBean(data.get(i).getName(), data.get(i).getId(), true), childList, false));
                        } else {
                            list.add(new SectionEntry(new ParentBean(data.get(i).getName(), data.get(i).getId(), false), childList, false));

                        }
                    }
                    LinearLayoutManager llm = new LinearLayoutManager(context);
                    leftRecycler.setLayoutManager(llm);
                    final BrandTypeAdapter2 leftAdapter = new BrandTypeAdapter2(context, list);
                    leftRecycler.setAdapter(leftAdapter);
                    // The listener captures this section list, so left-list taps change the same
                    // objects the adapter draws.
                    setLeftAdapterListener(leftAdapter, list);

                    //右边list装载
                    List<SearchBrandTypesJsonBean.DataBean.ChildrenBean> childrenBeans = data.get(0).getChildren();
                    initRightGrid(childrenBeans);
                    hideLoading();
                } else {
                    BrandTabFragment.this.showToast(dto.getMsg());
                    tipLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                BrandTabFragment.this.showToast(ResourceUtils.getString(R.string.load_fail));
                tipLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Wires the left list: a group tap with type 0 goes back to hot brands, and a child tap loads
     * that subclass's brands.
     */
    private void setLeftAdapterListener(final BrandTypeAdapter2 leftAdapter, final List<SectionEntry> list) {
        leftAdapter.setItemClickListener(new SectionListeners.ItemClickListener() {
            @Override
            public void onGroupClick(int section, int type, View view) {
                //热门品牌
                if (type != 0 || !requestIdle) {
                    return;
                }
                // Going back to hot brands starts paging from the start and empties
                // categoryBrands, so the code that re-marks picks and removes them falls back to
                // allBrands.
                categoryId = 0;
                requestIdle = false;
                pageNum = 1;
                categoryBrands.clear();

                //更新allBrands本地数据的isSelect状态
                for (int i = 0; i < allBrands.size(); i++) {
                    SearchResultBrandsJsonbean.DataBean.ListBean listBean = allBrands.get(i);
                    String brand_name = listBean.getBrand_name();
                    if (selectedNames.contains(brand_name)) {
                        listBean.setSelected(true);
                    } else {
                        listBean.setSelected(false);
                    }
                }
                rightAdapter.setData(allBrands);
                // The listener is replaced so that grid positions index allBrands again rather
                // than categoryBrands.
                rightAdapter.setBrandClickListener(new BrandGridAdapter.BrandClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SearchResultBrandsJsonbean.DataBean.ListBean listBean = allBrands.get(position);
                        String brandName = allBrands.get(position).getBrand_name();
                        String id = String.valueOf(allBrands.get(position).getId());
                        //控制已选列表添加或移除
                        if (listBean.isSelected()) {
                            selectedIds.remove(id);
                            selectedNames.remove(brandName);
                            selectedAdapter.replaceItems(selectedNames);
                        } else {
                            selectedIds.add(id);
                            selectedNames.add(brandName);
                            selectedAdapter.replaceItems(selectedNames);
                            if (selectedNames.size() > 0) {
                                selectedRecycler.smoothScrollToPosition(selectedNames.size());
                            }
                        }
                        updateBottomBar();
                        selectCountText.setText(selectedNames.size() + "家");
                        //切换选中状态
                        listBean.setSelected(!listBean.isSelected());
                        rightAdapter.notifyDataSetChanged();
                    }
                });

                // Every child outside group 0 loses its mark; group 0's children are left as they
                // are.
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0) {
                        List<ChildBean> children = list.get(i).getGroup().getChildren();
                        for (int j = 0; j < children.size(); j++) {
                            children.get(j).setSelected(false);
                        }
                    }
                }
                // Only the first group stays selected.
                for (int i = 0; i < list.size(); i++) {
                    ParentBean group = (ParentBean) list.get(i).getGroup().getData();
                    if (i == 0) {
                        group.setSelect(true);
                    } else {
                        group.setSelect(false);
                    }
                }
                leftAdapter.notifyDataSetChanged();
                // No request was made, so the guard is released right away.
                requestIdle = true;

            }

            @Override
            public void onChildClick(int section, int groupPosition, int childPosition, View view) {
                if (!requestIdle) {
                    return;
                }
                requestIdle = false;
                // Looked up before the loop, whose marks only change flags and leave the list
                // itself as it is.
                ChildBean child = (ChildBean) list.get(groupPosition).getChild(childPosition);
                // Exactly one group and one child end up marked: the tapped child and its group.
                for (int i = 0; i < list.size(); i++) {
                    ParentBean group = (ParentBean) list.get(i).getGroup().getData();
                    List<ChildBean> children = list.get(i).getGroup().getChildren();
                    if (i != groupPosition) {
                        group.setSelect(false);
                        for (int j = 0; j < children.size(); j++) {
                            children.get(j).setSelected(false);
                        }
                    } else {
                        group.setSelect(true);
                        for (int j = 0; j < children.size(); j++) {
                            if (childPosition == j) {
                                children.get(j).setSelected(true);
                            } else {
                                children.get(j).setSelected(false);
                            }
                        }
                    }
                }
                leftAdapter.notifyDataSetChanged();
                categoryBrands.clear();
                // Only the tapped child's id chooses the category; its group's id is not used.
                categoryId = child.getId();
                rightAdapter.clear();
                loadBrands(categoryId);
            }
        });
    }

    /**
     * Reloads the grid from page 1 for the given category with the current price bounds. It is
     * used by subclass taps, pull-to-refresh and the filter's confirm button.
     */
    private void loadBrands(int categoryId) {
        // The grid exists once the brand types have loaded; until then a reload asks for them.
        if (rightAdapter == null) {
            loadBrandTypes();
            return;
        }
        // The grid is emptied before the answer arrives, so a failed request leaves it empty.
        pageNum = 1;
        rightAdapter.clear();
        showLoading(ResourceUtils.getString(R.string.loading));
        //热门品牌返回所有数据
        if (categoryId == 0) {
            pageSize = 100;
        } else {
            pageSize = 21;
        }
        brandApi.getBrandsByType(context, categoryId, pageNum, pageSize, lowPrice, highPrice, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // An answer that arrives after onDestroy finds the lists gone and is dropped.
                if (categoryBrands == null) return;
                // The guard is released for any answer, successful or not.
                requestIdle = true;
                SearchResultBrandsJsonbean bean = GsonUtils.fromJson(response, SearchResultBrandsJsonbean.class);
                if (bean.getCode() == 0) {
                    List<SearchResultBrandsJsonbean.DataBean.ListBean> list = bean.getData().getList();
                    // Only an empty first page counts as "no brands"; the loading indicator is
                    // left to showError in that case.
                    if (bean.getData().isFirstPage() && list.size() == 0) {
                        tipText.setVisibility(View.VISIBLE);
                        //没有相关品牌
                        tipText.setText("暂无此类别的品牌");
                        BrandTabFragment.this.showError("暂无此类别的品牌");
                    } else {
                        tipText.setVisibility(View.GONE);
                        // Brands whose names are already picked are marked; the others keep the
                        // flag they arrived with.
                        for (int i = 0; i < list.size(); i++) {
                            SearchResultBrandsJsonbean.DataBean.ListBean listBean = list.get(i);
                            String brand_name = listBean.getBrand_name();
                            if (selectedNames.contains(brand_name)) {
                                listBean.setSelected(true);
                            }
                        }
                        // categoryBrands is replaced and the list is appended to the already
                        // cleared grid, so both start at position 0 and stay aligned.
                        categoryBrands.clear();
                        categoryBrands.addAll(list);
                        rightAdapter.addData(list);
                        // Grid taps now index categoryBrands, including for category 0 when it is
                        // reached through refresh or the filter.
                        rightAdapter.setBrandClickListener(new BrandGridAdapter.BrandClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                SearchResultBrandsJsonbean.DataBean.ListBean listBean = categoryBrands.get(position);
                                String brandName = categoryBrands.get(position).getBrand_name();
                                String id = String.valueOf(categoryBrands.get(position).getId());
                                //控制已选列表添加或移除
                                if (listBean.isSelected()) {
                                    selectedIds.remove(id);
                                    selectedNames.remove(brandName);
                                    selectedAdapter.replaceItems(selectedNames);
                                } else {
                                    selectedIds.add(id);
                                    selectedNames.add(brandName);
                                    selectedAdapter.replaceItems(selectedNames);
                                    if (selectedNames.size() > 0) {
                                        selectedRecycler.smoothScrollToPosition(selectedNames.size());
                                    }
                                }
                                updateBottomBar();
                                selectCountText.setText(selectedNames.size() + "家");
                                //切换选中状态
                                listBean.setSelected(!listBean.isSelected());
                                rightAdapter.notifyDataSetChanged();
                            }
                        });
                        // After page 1 this becomes 2, which is what the next load-more asks for.
                        pageNum++;
                        hideLoading();
                    }
                } else {
                    BrandTabFragment.this.showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                requestIdle = true;
                BrandTabFragment.this.showToast(ResourceUtils.getString(R.string.load_fail));
            }
        });
    }

    /**
     * Appends the next page of the current category using the stored page number, page size and
     * price bounds. It leaves requestIdle untouched, and the tap listener from loadBrands still
     * applies because categoryBrands grows in step with the grid.
     */
    private void loadMoreBrands() {
        showLoading(ResourceUtils.getString(R.string.loading));
        brandApi.getBrandsByType(context, categoryId, pageNum, pageSize, lowPrice, highPrice, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (categoryBrands == null) return; // destroyed meanwhile, as in loadBrands
                SearchResultBrandsJsonbean bean = GsonUtils.fromJson(response, SearchResultBrandsJsonbean.class);
                if (bean.getCode() == 0) {
                    List<SearchResultBrandsJsonbean.DataBean.ListBean> list = bean.getData().getList();
                    // An empty page ends paging for now: pageNum stays the same, so a later push
                    // asks for the same page again.
                    if (list.size() == 0) {
                        BrandTabFragment.this.showToast("没有更多数据了");
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            SearchResultBrandsJsonbean.DataBean.ListBean listBean = list.get(i);
                            String brand_name = listBean.getBrand_name();
                            if (selectedNames.contains(brand_name)) {
                                listBean.setSelected(true);
                            }
                        }
                        // Appended to both lists in the same order, so positions past the first
                        // page still match.
                        categoryBrands.addAll(list);
                        rightAdapter.addData(list);
                        pageNum++;
                        hideLoading();
                    }
                } else {
                    BrandTabFragment.this.showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                BrandTabFragment.this.showToast(ResourceUtils.getString(R.string.load_fail));
            }
        });
    }

    /**
     * The row scrolls sideways. A tap passes the entry's position, and that position indexes both
     * parallel lists.
     */
    private void initSelectedList() {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(llm);

        selectedAdapter = new SelectedBrandAdapter(context);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setListener(new SelectedBrandAdapter.ItemRemoveListener() {
            @Override
            public void onItemClick(View v, int position) {
                String name = selectedNames.get(position);
                String id = selectedIds.get(position);
                removeSelectedBrand(name, id);
            }
        });

    }

    /**
     * Builds the three-column grid and fills allBrands with the given brands, all unmarked, in the
     * order they arrived.
     */
    private void initRightGrid(List<SearchBrandTypesJsonBean.DataBean.ChildrenBean> list) {
        GridLayoutManager glm = new GridLayoutManager(context, 3);
        rightRecycler.setLayoutManager(glm);
        rightAdapter = new BrandGridAdapter(context);
        rightRecycler.setAdapter(rightAdapter);
        // A new list object, so listeners created later read the brands built here.
        allBrands = new ArrayList<>();
        for (SearchBrandTypesJsonBean.DataBean.ChildrenBean bean :
                list) {
            int id = bean.getId();
            String name = bean.getBrand_name();
            String logo = bean.getLogo();
            SearchResultBrandsJsonbean.DataBean.ListBean listBean = new SearchResultBrandsJsonbean.DataBean.ListBean(false, name, id, logo);
            allBrands.add(listBean);
        }
        rightAdapter.setData(allBrands);
        // Grid taps index allBrands until loadBrands or a group tap installs another listener.
        rightAdapter.setBrandClickListener(new BrandGridAdapter.BrandClickListener() {
            @Override
            public void onItemClick(int position) {
                SearchResultBrandsJsonbean.DataBean.ListBean listBean = allBrands.get(position);
                String brandName = allBrands.get(position).getBrand_name();
                String id = String.valueOf(allBrands.get(position).getId());
                //控制已选列表添加或移除
                if (listBean.isSelected()) {
                    selectedIds.remove(id);
                    selectedNames.remove(brandName);
                    selectedAdapter.replaceItems(selectedNames);
                } else {
                    selectedIds.add(id);
                    selectedNames.add(brandName);
                    selectedAdapter.replaceItems(selectedNames);
                    if (selectedNames.size() > 0) {
                        selectedRecycler.smoothScrollToPosition(selectedNames.size());
                    }
                }
                updateBottomBar();
                selectCountText.setText(selectedNames.size() + "家");
                //切换选中状态
                listBean.setSelected(!listBean.isSelected());
                rightAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEARCH_BRAND) {
            if (resultCode == RESULT_BRANDS_PICKED) {
                // Both picked lists are replaced as a whole by the search screen's lists, which
                // must stay parallel like the ones they replace.
                selectedIds = data.getStringArrayListExtra("newBrandIds");
                selectedNames = data.getStringArrayListExtra("newShopNames");
                selectedAdapter.replaceItems(selectedNames);
                selectedRecycler.smoothScrollToPosition(selectedNames.size());
                //更新右边品牌数据(是否选中)
                if (!categoryBrands.isEmpty()) {
                    for (int i = 0; i < categoryBrands.size(); i++) {
                        if (selectedNames.contains(categoryBrands.get(i).getBrand_name())) {
                            categoryBrands.get(i).setSelected(true);
                        } else {
                            categoryBrands.get(i).setSelected(false);
                        }
                    }
                } else {
                    for (int i = 0; i < allBrands.size(); i++) {
                        if (selectedNames.contains(allBrands.get(i).getBrand_name())) {
                            allBrands.get(i).setSelected(true);
                        } else {
                            allBrands.get(i).setSelected(false);
                        }
                    }
                }
                // The grid may not exist yet if the brand types never loaded.
                if (rightAdapter != null) rightAdapter.notifyDataSetChanged();
                selectCountText.setText(selectedNames.size() + "家");
                updateBottomBar();

            }
        }
    }

    /**
     * 清除已选
     *
     * @param name 品牌名称
     */
    private void removeSelectedBrand(String name, String id) {
        // Only the first brand with a matching name in the visible list is unmarked (categoryBrands
        // whenever loadBrands filled it, hot brands included). The removal from the selected lists
        // happens afterwards, by value.
        if (!categoryBrands.isEmpty()) {
            for (int i = 0; i < categoryBrands.size(); i++) {
                if (name.equals(categoryBrands.get(i).getBrand_name())) {
                    categoryBrands.get(i).setSelected(false);
                    rightAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            for (int i = 0; i < allBrands.size(); i++) {
                if (name.equals(allBrands.get(i).getBrand_name())) {
                    allBrands.get(i).setSelected(false);
                    rightAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        selectedIds.remove(id);
        selectedNames.remove(name);
        selectedAdapter.replaceItems(selectedNames);
        selectCountText.setText(selectedNames.size() + "家");
        updateBottomBar();
    }


    /**
     * Shows the search button bar while anything is picked and hides it once the last pick is
     * removed.
     */
    private void updateBottomBar() {
        if (selectedNames.size() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the picked ids with commas, for example "12", "7", "30" gives "12,7,30"; with nothing
     * picked the extra is an empty string.
     */
    private void goToResultPage() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (i != 0) sb.append(",");
            sb.append(selectedIds.get(i));
        }
        Intent intent = new Intent(context, SearchBrandResultActivity.class);
        intent.putExtra("brandIds", sb.toString());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The lists are cleared and set to null when the fragment is destroyed; the brand
        // callbacks drop answers that arrive after this.
        allBrands.clear();
        allBrands = null;
        categoryBrands.clear();
        categoryBrands = null;
        selectedNames.clear();
        selectedNames = null;
        selectedIds.clear();
        selectedIds = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is checked on every resume while this tab is the one shown (the pager resumes
        // its neighbours too). It keeps appearing until its last page is tapped.
        if (getUserVisibleHint() && UserUtils.isFirstBrandGuide()) {
            showGuidePopup();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching to this tab while it is already resumed shows the guide as onResume would.
        if (isVisibleToUser && isResumed() && UserUtils.isFirstBrandGuide()) {
            showGuidePopup();
        }
    }


    /**
     * 首次帮助
     */

    private void showGuidePopup() {
        // Shows a three-page guide over the whole screen, with a translucent background. Tapping
        // page one or two moves to the next page, and tapping the last page closes the guide and
        // clears the first-time flag.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_brand_pop, null);
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.trans45)));
        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        final List<View> list = new ArrayList<>();
        View guide1 = LayoutInflater.from(context).inflate(R.layout.item_pager_guide_one, null);
        guide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page indices start at 0, so 1 is the second page.
                viewPager.setCurrentItem(1);
            }
        });
        View guide2 = LayoutInflater.from(context).inflate(R.layout.item_pager_guide_two, null);
        guide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        View guide3 = LayoutInflater.from(context).inflate(R.layout.item_pager_guide_three, null);
        guide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this tap clears the flag; closing the popup any other way lets onResume
                // show the guide again.
                popWindow.dismiss();
                UserUtils.setFirstBrandGuide(false);//不是第一次进
            }
        });

        list.add(guide1);
        list.add(guide2);
        list.add(guide3);

        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);

    }
}
