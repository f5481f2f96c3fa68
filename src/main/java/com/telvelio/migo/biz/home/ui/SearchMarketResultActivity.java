/*
 * Shows paged mall results for a search term passed in the launching intent. It calls the search
 * API directly and parses each JSON reply in the activity. loadPage takes a mode flag, where 1
 * replaces the adapter's items and 2 appends them, while pageNum, the shared cursor, decides which
 * page is asked for. The first page loads in initView, pull-to-refresh resets the cursor to 1 and
 * reloads, and load-more asks for the page after the last one shown. Tapping a result opens the
 * mall details screen by id.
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
import com.telvelio.migo.adapter.SearchMarketAdapter;
import com.telvelio.migo.bean.home.SearchMarketResultJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.SearchApi;
import com.telvelio.migo.biz.home.remote.SearchApiImpl;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_market_result)
public class SearchMarketResultActivity extends BaseActivity {

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private int pageNum = 1;
    /**
     * Fifteen results per request. pageNum starts at 1, so the first call asks for page 1.
     */
    private int pageSize = 15;

    //搜索名称
    private String searchName;

    //适配器
    private SearchMarketAdapter adapter;

    /**
     * Created at the top of initView, before the first loadPage needs it.
     */
    private SearchApi dataSource;

    /**
     * 打开当前页
     */
    public static void start(Context context, String searchName) {
        Intent intent = new Intent(context, SearchMarketResultActivity.class);
        // This key must match the one read back in initView.
        intent.putExtra("search_name", searchName);
        context.startActivity(intent);
    }

    /**
     * 初始化视图和事件
     */
    @Override
    protected void initView() {
        dataSource = new SearchApiImpl();

        actionBarTitle.setText("商场");

        // Read before the first loadPage, which sends it as the search term. A missing extra gives
        // null here.
        searchName = getIntent().getStringExtra("search_name");

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchMarketAdapter(context);
        recyclerView.setAdapter(adapter);

        // Runs before the listeners are attached. Mode 1 fills the empty adapter with the first
        // page.
        loadPage(1); //初始化第一页的数据

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                // Reset before loadPage(1) so the request asks for page 1 again and mode 1
                // replaces the list.
                pageNum = 1;

                loadPage(1);
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);

                // Mode 2 appends. The page sent is whatever pageNum holds, for example 2 after
                // only the first page has loaded.
                loadPage(2);
            }
        });

        //点击条目跳转到商场详情页面
        adapter.setItemClickListener(new SearchMarketAdapter.SearchMarketClickListener() {
            @Override
            public void onMarketClick(int marketId) {
                MarketDetailsActivity.start(context, marketId);
            }
        });

    }

    /**
     * 加载搜索结果的页面
     *
     * @param what 传1是刷新数据, 传2是加载更多
     */
    private void loadPage(final int what) {
        // The loading dialog opens for every request: the first load, refreshes and load-more
        // alike.
        showLoading(getString(R.string.loading));
        // Passes 1 as the argument after the search term, where the shop search screen passes 0 to
        // the same method.
        dataSource.getMoreSearchResults(context, pageNum, pageSize, searchName, 1, MiGoApplication
                .longitude, MiGoApplication.latitude, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Hidden before parsing, so it closes whatever code comes back.
                hideLoading();

                SearchMarketResultJsonBean dataBean = GsonUtils.fromJson(response, SearchMarketResultJsonBean.class);
                int code = dataBean.getCode();
                // With a non-zero code nothing else happens: the list stays as it was and pageNum
                // does not move.
                if (code == 0) {
                    List<SearchMarketResultJsonBean.DataBean.ListBean> items = dataBean.getData().getList();
                    // Only modes 1 and 2 change the items; the mode does not affect which page was
                    // requested.
                    switch (what) {
                        case 1:
                            adapter.setItems(items);
                            break;
                        case 2:
                            adapter.addItems(items);
                            break;
                    }

                    // Advanced after each successful page, even an empty one. For example, after
                    // the first page it is 2, so the next load-more asks for page 2.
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
