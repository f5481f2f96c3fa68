/*
 * Shows a vertical list of recommended malls near the current position. A presenter loads them
 * page by page and answers through showRecommendMarkets or showError. The presenter is created and
 * attached in initData, first used in initView, and detached in releaseResources. pageNum is the
 * cursor shared by the first load, pull-to-refresh (which resets it to 1) and load-more (which
 * reuses it), and each delivered page moves it forward by one. Tapping a mall opens its details
 * screen by id.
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
import com.telvelio.migo.adapter.MarketListAdapter;
import com.telvelio.migo.bean.home.RecommendMarketListJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.presenter.RecommendMarketPresenter;
import com.telvelio.migo.biz.home.presenter.RecommendMarketPresenterImpl;
import com.telvelio.migo.biz.home.ui.view.RecommendMarketView;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_market_list)
public class RecommendMarketListActivity extends BaseActivity implements RecommendMarketView {

    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private RecommendMarketPresenter presenter;

    private MarketListAdapter adapter;

    //分页加载所需
    private int pageNum = 1;
    /**
     * Number of malls asked for per request. pageNum starts at 1, so the first request asks for
     * the first page.
     */
    private int pageSize = 20;

    /**
     * 跳转到推荐商场列表页:
     * 参数:
     * 1.上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecommendMarketListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        actionBarTitle.setText("值得逛");

        //1.初始化RecyclerView的LayoutManager, Adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Must be created before initListeners, which registers the click listener on it, and
        // before any result reaches showRecommendMarkets.
        adapter = new MarketListAdapter(context);
        recyclerView.setAdapter(adapter);

        //第一次进入请求数据后, 才设置刷新等监听
        //2.请求数据
        presenter.loadRecommendMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
        // Listeners are attached only after the first request has been sent.
        initListeners();
    }

    private void initListeners() {
        //2.刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner closes as soon as the pull is seen, before any data arrives.
                refreshLayout.setRefreshing(false);

                // Resetting to 1 makes showRecommendMarkets replace the list instead of appending.
                pageNum = 1;
                presenter.loadRecommendMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
            }
        });

        //加载更多数据
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Asks for the page pageNum points at. For example, after two pages have shown,
                // pageNum is 3, so page 3 is requested and appended.
                presenter.loadRecommendMarkets(context, pageNum, pageSize, MiGoApplication.longitude, MiGoApplication.latitude);
            }
        });

        //3item点击事件跳转到商场详情页
        adapter.setMarketItemClickListener(new MarketListAdapter.MarketItemClickListener() {
            @Override
            public void onItemClick(int marketId) {
                //参数为商场的id值
                //打开商场详情页
                MarketDetailsActivity.start(context, marketId);
            }
        });
    }

    //左上角返回按钮点击
    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        // Only the back button id is handled; any other id is ignored.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        //1创建Presenter
        presenter = new RecommendMarketPresenterImpl();
        //2.关联view与presenter
        presenter.attachView(this);
    }

    /**
     * 释放资源的方法
     */
    @Override
    protected void releaseResources() {
        //1.解除presenter与view的关联
        presenter.detachView();
        //2.把presenter置空
        presenter = null;
    }

    @Override
    public void showRecommendMarkets(List<RecommendMarketListJsonBean.DataBean.ListBean> result) {
        // pageNum is still the page just requested. A value of 1 replaces the adapter's data, and
        // any value above 1 appends to it.
        if (pageNum == 1) {
            adapter.setData(result);
        } else {
            adapter.addData(result);
        }

        // Advanced even when the result is empty. A failed request never reaches here, so the next
        // load-more retries the same page.
        pageNum++;
    }

    @Override
    public void showError(int code, String msg) {
        // Uses the base activity's toast; the code is not used.
        showToast(msg);
    }
}
