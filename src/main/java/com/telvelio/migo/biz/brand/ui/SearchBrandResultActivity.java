/*
 * Shows the stores found for the brand ids passed in the launching intent, fetched page by page
 * with the sort field and order chosen in a radio group. initView builds the list and its adapter,
 * wires the listeners, then loads page one. Pull-to-refresh, a sort change and a successful login
 * reset pageNumber to 1 and reload with loadType 1, which replaces the list. Push-to-load-more
 * sends loadType 2 with the current pageNumber and appends. pageNumber, sortField and sortOrder
 * are shared by every load, and pageNumber advances only after a successful page. Rows can also
 * add their store to the user's tour after network and login checks, or open the market's details.
 */
package com.telvelio.migo.biz.brand.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.BrandSearchAdapter;
import com.telvelio.migo.bean.brand.MishopResultJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.brand.model.BrandApi;
import com.telvelio.migo.biz.brand.model.BrandApiImpl;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个或某些品牌的门店搜索结果界面。
 *
 */
@ContentView(R.layout.activity_search_brand_result)
public class SearchBrandResultActivity extends BaseActivity {

    /**
     * Request code for the login screen opened from the add-trip path; onActivityResult matches it
     * to reload the list after a successful login.
     */
    private static final int REQUEST_LOGIN = 5;
    /**
     * Read once in initView from the "brandIds" extra, defaulting to an empty string, and sent
     * unchanged with both the search request and addToTour.
     */
    private String brandIds;
    private BrandSearchAdapter resultAdapter; // 查询列表适配器。
    /**
     * Holds the next page to request: it starts at 1, goes up by one after each successful load,
     * and is set back to 1 before any reload from scratch.
     */
    private int pageNumber = 1; // 加载的页码。
    private BrandApi brandApi; // 品牌接口。
    private String sortOrder = "ASC"; // 排序的标准。
    /**
     * These defaults match the rb_distance case, so the first load is sorted by distance,
     * ascending.
     */
    private String sortField = "distance"; // 排序的字段。
    @ViewInject(R.id.rv_results_ac_mishop_result)
    private RecyclerView resultsRecyclerView; // 结果展示的地方。
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout; // 下拉刷新组件。
    @ViewInject(R.id.tv_notice)
    private TextView noticeText; // “暂无结果”之类的提示。
    @ViewInject(R.id.action_bar_title)
    private TextView titleText; // 标题文字。
    @ViewInject(R.id.rg_filter)
    private RadioGroup filterGroup; // 筛选选项。

    @Override
    protected void initView() {
        titleText.setText("小觅为你找到的店"); // 设置标题。
        brandApi = new BrandApiImpl(); // 初始化接口实现类。
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        brandIds = getIntent().getExtras().getString("brandIds", ""); // 得到品牌ID。
        // 初始化RecyclerView
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before setupListeners runs, since that method registers the
        // add-trip and item-click listeners on it.
        resultAdapter = new BrandSearchAdapter(context);
        resultsRecyclerView.setAdapter(resultAdapter);
        setupListeners(); // 设置监听。

        // The first load uses the initial pageNumber of 1 and replaces the list.
        loadSearchResults(1); // 加载结果。
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 设置各元素监听。
     */
    private void setupListeners() {
        // 下拉刷新。
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                // The swipe indicator stops at once; progress is shown instead by the loading
                // dialog that loadSearchResults opens.
                refreshLayout.setRefreshing(false);
                loadSearchResults(1);
            }
        });
        // 上拉加载。
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a successful load, pageNumber already points to the following page, so
                // this request fetches the next page and appends it.
                refreshLayout.setLoadMore(false);
                loadSearchResults(2);
            }
        });
        // 排序筛选。
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_distance:
                        sortField = "distance";
                        sortOrder = "ASC";
                        break;
                    case R.id.rb_visit:
                        sortField = "browse";
                        sortOrder = "DESC";
                        pageNumber = 1; // 重置页码。
                        break;
                    case R.id.rb_score:
                        sortField = "score";
                        sortOrder = "DESC";
                        break;
                    case R.id.rb_brand:
                        sortField = "shop_counts";
                        sortOrder = "DESC";
                        break;
                }
                // Any change of option restarts from page 1 with loadType 1, so rows in the new
                // order replace the old ones. For example, picking rb_score after two pages
                // (pageNumber 3) sets score DESC, then loads page 1. An unmatched id leaves the
                // sort unchanged but still reloads.
                pageNumber = 1; // 重置页码。
                loadSearchResults(1);
            }
        });

        // 收藏门店。
        resultAdapter.setAddTripListener(new BrandSearchAdapter.AddTripListener() {
            @Override
            public void onAddTrip(final int position, int marketId, String shopIds) {
                // 网络判断
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Without a network the request is never sent and no loading dialog is shown.
                    ToastUtils.showShort(getString(R.string.net_error));
                    return;
                }
                // 登陆判断
                if (!UserUtils.isLogin()) {
                    ToastUtils.showShort("请先登陆");
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The screen is opened for a result so that onActivityResult can reload the
                    // list once login succeeds; the store itself is not added.
                    startActivityForResult(intent, REQUEST_LOGIN);
                    return;
                }

                // 展示loading
                showLoading(ResourceUtils.getString(R.string.loading));
                // 添加到行程
                brandApi.addToTour(context, UserUtils.getUserId(), marketId, shopIds, brandIds, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.getInt("code");
                            // 添加成功
                            if (code == 0) {
                                // Uses the position captured when the row was tapped, so the row's
                                // added state flips only after the server confirms.
                                resultAdapter.toggleAddTrip(position);
                                hideLoading();
                                // 如果是首次添加行程，弹出首次添加提示。
                                if (UserUtils.isFirstAddTour()) {
                                    ToastUtils.showPictureToast(R.drawable.ic_add_tour_success);
                                    // Clearing the flag makes the picture toast appear only on the
                                    // first successful add.
                                    UserUtils.setFirstAddTour(false);
                                }

                            } else if (code == 103) {
                                // Code 103 opens a dialog. Both buttons clear the stored login,
                                // but only the positive one opens LoginActivity, and with
                                // startActivity, so onActivityResult is not reached from that
                                // path.
                                hideLoading();
                                // 弹出login
                                new CommonDialog.AlertDialogBuilder(context)
                                        .setTitle(R.string.notice)
                                        .setMessage(R.string.login_other_device)
                                        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                UserUtils.clearLoginInfo(context);
                                            }
                                        })
                                        .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                UserUtils.clearLoginInfo(context);
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // For any other non-zero code, as when the request fails,
                                // showToast hides the loading dialog; only a response that fails
                                // to parse leaves it up.
                                String msg = obj.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On a transport failure the row is not toggled and the toast replaces the
                        // loading dialog.
                        showToast("添加收藏失败");
                    }
                });
            }
        });

        // 门店详情。
        resultAdapter.setItemClickListener(new BrandSearchAdapter.BrandClickListener() {
            @Override
            public void onBrandClick(int marketId) {
                // The adapter passes the id of the row's market, which opens its details screen.
                MarketDetailsActivity.start(context, marketId);
            }
        });
    }

    /**
     * 加载查询结果。
     *
     * @param loadType 加载类型。1-刷新，2-加载更多。
     */
    private void loadSearchResults(final int loadType) {
        // The loading dialog opens before every request. Pages hold 10 items, and the location
        // comes from MiGoApplication's static longitude and latitude.
        showLoading(ResourceUtils.getString(R.string.loading));
        brandApi.getResultBySelectedBrands(context, pageNumber, 10, MiGoApplication.longitude, MiGoApplication.latitude, UserUtils.getUserId(), brandIds, sortField, sortOrder, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(simpleName, "搜索结果：" + s);
                MishopResultJsonBean resultJsonBean = GsonUtils.fromJson(s, MishopResultJsonBean.class);
                if (resultJsonBean.getCode() == 0) {
                    List<MishopResultJsonBean.DataBean.ListBean> results = resultJsonBean.getData().getList();
                    // Only an empty first page counts as no result. An empty later page takes the
                    // normal path: it appends nothing and still advances pageNumber.
                    if (resultJsonBean.getData().isFirstPage() && (results.size() == 0)) { // 查询结果为空。
                        noticeText.setVisibility(View.VISIBLE);
                        noticeText.setText("暂未找到相关品牌，试试其它的吧！");
                        showError("暂未找到相关品牌，试试其它的吧！");
                        // Clearing stops rows from an earlier sort or page from staying on screen
                        // behind the notice.
                        resultAdapter.clear(); // 清空列表数据。
                        return;
                    }
                    noticeText.setVisibility(View.GONE);
                    // A loadType other than 1 or 2 changes no rows, yet still advances pageNumber
                    // below.
                    switch (loadType) {
                        case 1: // 刷新。
                            resultAdapter.setBrands(results); // 设置数据源。
                            break;
                        case 2: // 加载更多。
                            resultAdapter.addBrands(results); // 添加数据源。
                            break;
                    }
                    // Example: the first load asks for page 1 and leaves 2; load-more then asks
                    // for page 2 and leaves 3.
                    pageNumber++; // 页码加1。
                    hideLoading();
                } else {
                    // On a non-zero code the page number stays the same, and showToast hides the
                    // loading dialog.
                    showToast(resultJsonBean.getMsg());
                    // 显示错误信息。
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(resultJsonBean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // pageNumber is not advanced here, so the next attempt requests the same page. The
                // toast shows the load-failure text while the notice shows the network error text.
                showToast(ResourceUtils.getString(R.string.load_fail));
                // 显示错误信息。
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(context.getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the login started by the add-trip path triggers this. The
        // list is cleared and reloaded from page 1 so the search is sent with the new user id.
        if (requestCode == REQUEST_LOGIN && resultCode == LoginActivity.RESULT_SUCCESS) {
            resultAdapter.clear();
            pageNumber = 1;
            loadSearchResults(1);
        }
    }

    /**
     * toolbar的点击
     */
    @Event(R.id.ib_back)
    private void onToolbarClick(View view) {
        // The xUtils @Event annotation binds only ib_back, so the switch has that single case,
        // which closes the screen.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause; both use the simple class name, so Umeng records this
        // screen under one page name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
