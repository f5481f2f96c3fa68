package com.telvelio.migo.brand;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ShopCollectionAdapter;
import com.telvelio.migo.bean.mine.MyShopCollectionsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.mine.api.CollectionApi;
import com.telvelio.migo.biz.mine.api.CollectionApiImpl;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.event.IdHolder;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的收藏：店铺
 */
@ContentView(R.layout.fragment_collections)
public class ShopCollectionFragment extends BaseFragment {

    private static final int TYPE_SHOP = 1;
    private static final int REQUEST_RELOGIN = 111;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView emptyText;

    private CollectionApi collectionApi;
    private ShopCollectionAdapter adapter;
    /**
     * Next page to request; back to 1 on refresh, up after each non-empty page.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        collectionApi = new CollectionApiImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShopCollectionAdapter(context);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    page = 1;
                    loadShops(1);
                }
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    loadShops(2);
                }
            }
        });
        adapter.setOnShopClickListener(new ShopCollectionAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int position, int id) {
                // the details screen posts an IdHolder with this position if it is uncollected there
                ShopDetailsActivity.startWithPosition(context, position, id);
            }
        });
        adapter.setOnShopDeleteListener(new ShopCollectionAdapter.OnShopDeleteListener() {
            @Override
            public void onShopDelete(int position, int shopId, int type, int marketId) {
                deleteShop(position, type, shopId);
            }
        });

        loadShops(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopUncollected(IdHolder event) {
        adapter.removeShop(event.value);
        showEmptyIfNone();
    }

    // mode 1 replaces the list, mode 2 appends the next page
    private void loadShops(final int mode) {
        showLoading(getString(R.string.loading));
        collectionApi.getCollections(context, page, pageSize, MiGoApplication.longitude, MiGoApplication.latitude,
                UserUtils.getUserId(), TYPE_SHOP, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        MyShopCollectionsJsonBean bean = GsonUtils.fromJson(result, MyShopCollectionsJsonBean.class);
                        if (bean.getCode() == 0) {
                            hideLoading();
                            List<MyShopCollectionsJsonBean.DataBean.ListBean> list = bean.getData().getList();
                            if (bean.getData().isFirstPage() && list.size() == 0) {
                                adapter.setShops(list);
                                showEmptyIfNone();
                            } else if (list.size() == 0) {
                                ToastUtils.showShort("没有更多收藏了");
                            } else {
                                emptyText.setVisibility(View.GONE);
                                if (mode == 1) {
                                    adapter.setShops(list);
                                } else {
                                    adapter.addShops(list);
                                }
                                page++;
                            }
                        } else if (bean.getCode() == 103) {
                            hideLoading();
                            showReloginDialog();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showToast(getString(R.string.net_error));
                    }
                });
    }

    private void deleteShop(final int position, int type, int shopId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        showLoading("正在取消收藏...");
        // state 0 takes the shop out of the collection
        collectionApi.deleteCollection(context, UserUtils.getUserId(), shopId, type, 0, UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ToastUtils.showShort("已取消收藏");
                                adapter.removeShop(position);
                                showEmptyIfNone();
                            } else if (code == 103) {
                                showReloginDialog();
                            } else {
                                ToastUtils.showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showToast("取消收藏失败");
                    }
                });
    }

    private void showEmptyIfNone() {
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("还没有收藏的店铺");
        }
    }

    private void showReloginDialog() {
        new CommonDialog.AlertDialogBuilder(context).setTitle(R.string.notice)
                .setMessage(R.string.login_other_device).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UserUtils.logout(context);
            }
        }).setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UserUtils.logout(context);
                startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_RELOGIN);
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a successful re-login
        if (requestCode == REQUEST_RELOGIN && resultCode == LoginActivity.RESULT_SUCCESS) {
            page = 1;
            loadShops(1);
        }
    }
}
