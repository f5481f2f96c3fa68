/*
 * Shows paged shop results for a search term passed in the launching intent. It calls the search
 * API directly and parses each JSON reply in the activity. loadPage's mode flag picks between
 * replacing the list (1) and appending to it (2), while the shared pageNum cursor picks which page
 * is asked for. The first page loads in initView, pull-to-refresh resets pageNum to 1 and reloads,
 * and load-more requests the next page. A tapped shop opens its details screen by id.
 */
package com.telvelio.migo.biz.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.SearchShopAdapter;
import com.telvelio.migo.bean.home.SearchShopResultJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.SearchApi;
import com.telvelio.migo.biz.home.remote.SearchApiImpl;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_shop_result)
public class SearchShopResultActivity extends BaseActivity {

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;

    private int pageNum = 1;
    /**
     * Fifteen shops per request. pageNum starts at 1, so the first call asks for page 1.
     */
    private int pageSize = 15;

    //搜索关键字
    private String searchName;

    /**
     * Created at the top of initView, because loadPage uses it straight away.
     */
    private SearchApi dataSource;

    private SearchShopAdapter adapter;

    /**
     * 打开当前页
     */
    public static void start(Context context, String searchName) {
        Intent intent = new Intent(context, SearchShopResultActivity.class);
        // The extra key must match the one read in initView.
        intent.putExtra("searchName", searchName);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        dataSource = new SearchApiImpl();

        actionBarTitle.setText("店铺");

        // Read before the first loadPage, which sends it as the search keyword. If the extra is
        // missing, this is null.
        searchName = getIntent().getStringExtra("searchName");

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchShopAdapter(context);
        recyclerView.setAdapter(adapter);

        // Loads the first page in mode 1 before the pull listeners are set, filling the empty
        // adapter.
        loadPage(1); //初始化一个加载第一页的方法loadPage带第一个加载第一页的int参数

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                // Reset before loadPage(1), so the request asks for page 1 again and mode 1
                // replaces the list.
                pageNum = 1;

                loadPage(1);
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);

                // Mode 2 appends. The page requested is whatever pageNum currently holds, for
                // example 3 after two pages have loaded.
                loadPage(2);
            }
        });

        //点击条目跳转到店铺详情页面
        adapter.setShopClickListener(new SearchShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int shopId) {
                ShopDetailsActivity.start(context, shopId);
            }
        });
    }

    /**
     * @param what 传1是下拉刷新调用的, 传2是加载更多调用的
     */
    private void loadPage(final int what) {
        // The loading dialog opens for every request, including refreshes and load-more.
        showLoading(getString(R.string.loading));
        // Passes 0 as the argument after the keyword, where the mall search screen passes 1 to the
        // same method.
        dataSource.getMoreSearchResults(context, pageNum, pageSize, searchName, 0, MiGoApplication.longitude,
                MiGoApplication.latitude, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Closed before parsing, so the dialog goes away for both a success code
                        // and an error code.
                        hideLoading();

                        SearchShopResultJsonBean dataBean = GsonUtils.fromJson(response, SearchShopResultJsonBean
                                .class);
                        int code = dataBean.getCode();
                        // A non-zero code leaves the list and pageNum unchanged and shows nothing.
                        if (code == 0) {
                            List<SearchShopResultJsonBean.DataBean.ListBean> items = dataBean.getData().getList();
                            // The mode only chooses replace or append; which page was fetched was
                            // already fixed by pageNum when the request was sent.
                            switch (what) {
                                case 1: //搜索后, 默认第一次加载, 完成后刷新页面有的放数据
                                    adapter.setItems(items);
                                    break;

                                case 2: //代表加载更多, 继续往后面追加数据
                                    adapter.appendItems(items);
                                    break;
                            }

                            // Advanced after every successful page, even an empty one. A failed
                            // request never reaches here, so the next load-more retries the same
                            // page.
                            pageNum++;
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // hideLoading is not called on failure; showToast hides the dialog.
                        showToast("加载失败");
                    }
                });
    }

    /**
     * 在当前页面要联网请求的数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 释放资源
     */
    @Override
    protected void releaseResources() {

    }

    //统一的左上角的返回按钮点击的监听
    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        // Only the back button id is handled; it closes this screen.
        switch (view.getId()) {
            case R.id.ib_back: //左上角的返回按钮
                finish();
                break;
        }
    }
}
