/*
 * Shows mall events in a two-column grid. A presenter loads them page by page and answers through
 * showMarketEvents or showError. The presenter is created and attached in initData, used right
 * away in initView, and detached in releaseResources, so it must already exist when initView runs.
 * pageNum is the paging cursor: pull-to-refresh resets it to 1, load-more reuses its current
 * value, and each delivered page moves it forward by one. Tapping an event opens WebActivity with
 * the event's id, picture and page URL.
 */
package com.telvelio.migo.biz.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MarketEventAdapter;
import com.telvelio.migo.bean.home.MarketEventListJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.presenter.MarketEventPresenter;
import com.telvelio.migo.biz.home.presenter.MarketEventPresenterImpl;
import com.telvelio.migo.biz.home.ui.view.MarketEventView;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_market_event_list)
public class MarketEventListActivity extends BaseActivity implements MarketEventView {

    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    //提供数据
    private MarketEventPresenter presenter;

    //适配器
    private MarketEventAdapter adapter;

    //分页加载所需
    private int pageNum = 1;
    /**
     * Number of events asked for per request. pageNum starts at 1, so the first request asks for
     * the first page.
     */
    private int pageSize = 20;

    public static void start(Context context) {
        Intent intent = new Intent(context, MarketEventListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        actionBarTitle.setText("商场活动");
        // The adapter must exist before the first load and before initListeners, because
        // showMarketEvents and setItemClickListener both use it.
        initRecyclerView();

        //加载商场活动数据
        presenter.loadEventMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);

        // Listeners are attached only after the first request has been sent.
        initListeners();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //构建一个GridView样式的recyclerview
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Created once and kept for the activity's life; later pages are replaced or appended on
        // this same instance.
        adapter = new MarketEventAdapter(context);
        //设置适配器
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        //刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner closes as soon as the gesture is seen, before the request is
                // sent.
                refreshLayout.setRefreshing(false);

                // Resetting to 1 makes showMarketEvents replace the list instead of appending to
                // it.
                pageNum = 1;
                presenter.loadEventMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
            }
        });

        //加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);

                // Asks for whatever page pageNum points at. For example, after the first page has
                // shown, pageNum is 2, so this asks for page 2 and the result is appended.
                presenter.loadEventMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
            }
        });

        adapter.setItemClickListener(new MarketEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int marketId, String marketPic, String htmlUrl) {
                WebActivity.start(context, marketId, marketPic, htmlUrl, false);
            }
        });
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        // Any id other than the back button reaching this handler is ignored.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // The presenter has to be ready here, because initView calls loadEventMarkets directly.
        presenter = new MarketEventPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void releaseResources() {
        presenter.detachView();
        // After this, any further use of presenter in this activity would hit a null reference.
        presenter = null;
    }

    @Override
    public void showLoading() {
        // Maps the view-interface call onto the base activity's loading display, using the shared
        // loading text.
        showLoading(getString(R.string.loading));
    }

    @Override
    public void showMarketEvents(List<MarketEventListJsonBean.DataBean.ListBean> data) {
        // pageNum still holds the page just requested. A value of 1 (first load or refresh)
        // replaces the list, and any higher value appends.
        if (pageNum == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }

        // Advanced even for an empty page. It moves only when data is delivered, so after
        // showError the next load-more asks for the same page again.
        pageNum++;
    }

    @Override
    public void showError(int code, String msg) {
        // Only the message is shown; the code is not used.
        ToastUtils.showShort(msg);
    }
}
