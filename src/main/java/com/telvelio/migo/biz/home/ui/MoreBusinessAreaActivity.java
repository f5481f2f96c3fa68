/*
 * Lists every shopping district around the current position in one request with no paging. It
 * calls the area API directly and parses the JSON reply in the activity. initView wires the list
 * and both pull gestures, then makes the first load. Pull-to-refresh repeats the same request and
 * replaces what is shown, while load-more only reports that nothing more exists. Coordinates are
 * read from MiGoApplication at the moment of each request, so a refresh uses the latest known
 * position.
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
import com.telvelio.migo.adapter.BusinessAreaAdapter2;
import com.telvelio.migo.bean.home.AllBusinessAreaJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.BusinessAreaApi;
import com.telvelio.migo.biz.home.remote.BusinessAreaApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_business_area)
public class MoreBusinessAreaActivity extends BaseActivity {

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;

    /**
     * Created in initView before the first load, because loadBusinessAreas depends on it.
     */
    private BusinessAreaApi businessAreaApi;
    private BusinessAreaAdapter2 adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MoreBusinessAreaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        actionBarTitle.setText("必逛商圈");

        businessAreaApi = new BusinessAreaApiImpl();

        // A plain vertical list; each load hands the whole result set to the adapter at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BusinessAreaAdapter2(context);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner closes at once, and the base loading dialog opened by
                // loadBusinessAreas covers the wait.
                refreshLayout.setRefreshing(false);
                loadBusinessAreas();
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no further page to fetch, so the gesture is ended and a toast says
                // there is nothing more.
                refreshLayout.setLoadMore(false);
                ToastUtils.showShort("没有更多了");
            }
        });

        loadBusinessAreas();
    }

    private void loadBusinessAreas() {
        //加载数据
        showLoading(getString(R.string.loading));
        // Opens the loading dialog on every call, including refreshes.
        businessAreaApi.getAllBusinessAreas(context, MiGoApplication.longitude, MiGoApplication.latitude,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Hidden before parsing, so the dialog closes whether or not the server
                        // reports an error code.
                        hideLoading();

                        AllBusinessAreaJsonBean dataBean = GsonUtils.fromJson(response, AllBusinessAreaJsonBean.class);
                        int code = dataBean.getCode();
                        // A code of 0 means success. Any other code shows the server's msg and
                        // leaves the current list untouched.
                        if (code == 0) {
                            List<AllBusinessAreaJsonBean.DataBean> areas = dataBean.getData();

                            // An empty result clears the adapter so areas from an earlier load do
                            // not linger, then a toast says there is no data.
                            if (areas.size() == 0) {
                                adapter.clear();
                                ToastUtils.showShort("暂无商圈数据");
                            } else {
                                // Replaces the list with the full set.
                                adapter.setAreas(areas);
                            }
                        } else {
                            ToastUtils.showShort(dataBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // hideLoading is not called on this path; showToast hides the dialog.
                        showToast("加载更多商圈失败");
                    }
                });
    }

    /**
     * Nothing is prepared here; the API object is created in initView instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        // Only the back button id is handled; it closes this screen.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
