/*
 * Lists the markets of one business area, fetched in a single request using the area id from the
 * launching Intent and the device position stored in MiGoApplication. start packs the title and
 * area id into the Intent, and initView reads them back, builds the list and starts the first
 * load. Pull-to-refresh repeats the same request and replaces the list. There is no paging: a push
 * to load more only stops its spinner and shows a toast. Tapping a row opens that market's details
 * screen.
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
import com.telvelio.migo.adapter.BusinessAreaAdapter;
import com.telvelio.migo.bean.home.BusinessAreaMarketsJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.BusinessAreaApi;
import com.telvelio.migo.biz.home.remote.BusinessAreaApiImpl;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商圈周边商场列表Activity
 */
@ContentView(R.layout.activity_business_area)
public class BusinessAreaMarketsActivity extends BaseActivity {

    @ViewInject(R.id.action_bar_title)
    private TextView titleView;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    private int areaId;
    private BusinessAreaApi marketsModel;
    private BusinessAreaAdapter adapter;

    /**
     * The extra keys "pag_title" and "area_id" must match the ones read in initView. If the screen
     * is launched without them, the title is null and the area id falls back to -1.
     */
    public static void start(Context context, String pagTitle, int areaId) {
        Intent intent = new Intent(context, BusinessAreaMarketsActivity.class);
        intent.putExtra("pag_title", pagTitle);
        intent.putExtra("area_id", areaId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        String pagTitle = getIntent().getStringExtra("pag_title");
        // Falls back to -1 when the extra is missing, and that value is sent to the server
        // unchanged.
        areaId = getIntent().getIntExtra("area_id", -1);
        titleView.setText(pagTitle);

        marketsModel = new BusinessAreaApiImpl();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before initListeners runs, because initListeners registers the
        // row click listener on it.
        adapter = new BusinessAreaAdapter(context);
        recyclerView.setAdapter(adapter);

        // The first load starts as soon as the views are built, without waiting for a pull
        // gesture.
        loadMarkets();
        initListeners();
    }

    private void initListeners() {
        // 下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped at once and the loading dialog from
                // loadMarkets is shown in its place. The list is then fully replaced when the
                // response arrives.
                refreshLayout.setRefreshing(false);
                loadMarkets();
            }
        });
        // 上拉加载
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is stopped at once because the whole area list arrives in one
                // response, so there is never a next page to fetch.
                refreshLayout.setLoadMore(false);
                ToastUtils.showShort("没有更多商场数据了");
            }
        });
        // 点击Item事件
        adapter.setOnMarketClickListener(new BusinessAreaAdapter.OnMarketClickListener() {
            @Override
            public void onMarketClick(int marketId) {
                // The adapter reports only the market id, which is all the details screen needs.
                MarketDetailsActivity.start(context, marketId);
            }
        });
    }

    private void loadMarkets() {
        // The same loading dialog covers both the first load and every pull refresh.
        showLoading(getString(R.string.loading));
        // The coordinates are read from MiGoApplication at call time, so a refresh uses whatever
        // position is stored at that moment.
        marketsModel.getMarketsOfBusinessArea(context, areaId, MiGoApplication.longitude, MiGoApplication.latitude,
                new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog is hidden before parsing, so it also closes when the server returns
                // an error code.
                hideLoading();
                BusinessAreaMarketsJsonBean jsonBean = GsonUtils.fromJson(result, BusinessAreaMarketsJsonBean.class);
                if (jsonBean.getCode() == 0) {
                    // On code 0 the adapter gets the whole area list; any other code only shows
                    // the server message as a toast and keeps the old rows.
                    adapter.setData(jsonBean.getData());
                } else {
                    ToastUtils.showShort(jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                // On a network failure only a toast is shown, and the list keeps whatever it
                // showed before.
                showToast("加载商圈数据失败");
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * xUtils routes taps on the back button to this method through the Event annotation.
     */
    @Event(R.id.ib_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }
}
