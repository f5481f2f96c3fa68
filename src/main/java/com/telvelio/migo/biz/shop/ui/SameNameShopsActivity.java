/*
 * Shows, in a paged list, the shops that share one brand id, and opens a shop's detail screen when
 * an item is tapped. start puts the id into the launching Intent, and initView reads it back,
 * builds the adapter and fires the first load. The pull-refresh and push-load-more handlers call
 * loadShops again. The page field is shared state: each successful response advances it by one,
 * refresh resets it to 1, and load-more requests whatever value it then holds.
 */
package com.telvelio.migo.biz.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ShopListAdapter;
import com.telvelio.migo.bean.shop.SameNameShopsJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.shop.request.SameNameShopService;
import com.telvelio.migo.biz.shop.request.SameNameShopServiceImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_same_name_shops)
public class SameNameShopsActivity extends BaseActivity {

    @ViewInject(R.id.action_bar_title)
    private TextView titleText;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private ShopListAdapter adapter;

    private SameNameShopService shopSource;

    /**
     * Read from the "brand_id" extra in initView; it is -1 when the extra is missing, and that
     * value is sent to the service as the string "-1".
     */
    private int brandId;

    /**
     * Next page to request. After the first successful load it is 2, so the first push-load-more
     * asks for page 2 and appends it. It does not advance on failure or on a non-zero code.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void start(Context context, int brandId) {
        Intent starter = new Intent(context, SameNameShopsActivity.class);
        starter.putExtra("brand_id", brandId);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleText.setText("所有分店");
        // Must be set before loadShops(1) below, which converts this value to a string for the
        // request.
        brandId = getIntent().getIntExtra("brand_id",-1);
        shopSource = new SameNameShopServiceImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShopListAdapter(context);
        recyclerView.setAdapter(adapter);

        loadShops(1);

        initListeners();
    }

    private void initListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once; only the indicator from showLoading in
                // loadShops marks the request as running.
                refreshLayout.setRefreshing(false);
                page = 1;
                loadShops(1);
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stops the footer indicator at once, then appends the page that page currently
                // points to.
                refreshLayout.setLoadMore(false);
                loadShops(2);
            }
        });

        adapter.setShopItemClickListener(new ShopListAdapter.ShopItemClickListener() {
            @Override
            public void onItemClick(int shopId) {
                ShopDetailsActivity.start(context,shopId);
            }
        });
    }

    // mode 1 replaces the list, mode 2 appends the next page
    private void loadShops(int mode) {
        // Loading is hidden at the start of onSuccess; onFailure hides it through showToast.
        showLoading(getString(R.string.loading));
        shopSource.getSameNameShops(context
                , page
                , pageSize
                , String.valueOf(brandId)
                , MiGoApplication.longitude
                , MiGoApplication.latitude
                , new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        SameNameShopsJsonBean jsonBean = GsonUtils.fromJson(result, SameNameShopsJsonBean.class);
                        // Only code 0 is treated as data; any other code shows the server's
                        // message and leaves both page and the list unchanged.
                        if (jsonBean.getCode() == 0) {
                            List<SameNameShopsJsonBean.DataBean.ListBean> list = jsonBean.getData().getList();
                            // An empty first page shows a toast and returns before the switch, so
                            // the adapter keeps its old contents and page stays 1. An empty later
                            // page falls through, appends nothing and still advances page.
                            if (page == 1 && list.size() == 0) {
                                ToastUtils.showShort("没有分店信息");
                                return;
                            }
                            switch (mode) {
                                case 1:
                                    adapter.setData(list);
                                    break;
                                case 2:
                                    adapter.addData(list);
                                    break;
                            }
                            // Incremented after either mode, so a refresh that loads page 1 leaves
                            // page at 2 for the next load-more.
                            page++;
                        } else {
                            ToastUtils.showShort(jsonBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showToast("获取分店数据失败");
                    }
                });
    }

    @Override
    protected void releaseResources() {

    }

    @Event({R.id.ib_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
