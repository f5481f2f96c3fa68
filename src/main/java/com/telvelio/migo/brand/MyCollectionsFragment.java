package com.telvelio.migo.brand;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MyCardCollectionAdapter;
import com.telvelio.migo.bean.mine.MyCardCollectionJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.mine.api.CollectionApi;
import com.telvelio.migo.biz.mine.api.CollectionApiImpl;
import com.telvelio.migo.event.CancelCollectEvent;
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
 * 我的收藏：帖子（卡片）
 */
@ContentView(R.layout.fragment_collections)
public class MyCollectionsFragment extends BaseFragment {

    private static final int TYPE_CARD = 2;
    private static final int REQUEST_RELOGIN = 112;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView emptyText;

    private CollectionApi collectionApi;
    private MyCardCollectionAdapter adapter;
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
        adapter = new MyCardCollectionAdapter(context);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    page = 1;
                    loadCards(1);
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
                    loadCards(2);
                }
            }
        });
        adapter.setOnCardClickListener(new MyCardCollectionAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, int cardId, String fname, String url) {
                // the card page posts a CancelCollectEvent with this position if it is uncollected there
                WebActivity.startWithCollectPosition(context, position, cardId, fname, url, true);
            }
        });
        adapter.setOnCardDeleteListener(new MyCardCollectionAdapter.OnCardDeleteListener() {
            @Override
            public void onDelete(int position, int type, int cateId, int itemId) {
                deleteCard(position, type, itemId);
            }
        });

        loadCards(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardUncollected(CancelCollectEvent event) {
        adapter.removeCard(event.position);
        showEmptyIfNone();
    }

    // mode 1 replaces the list, mode 2 appends the next page
    private void loadCards(final int mode) {
        showLoading(getString(R.string.loading));
        collectionApi.getCollections(context, page, pageSize, MiGoApplication.longitude, MiGoApplication.latitude,
                UserUtils.getUserId(), TYPE_CARD, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        MyCardCollectionJsonBean bean = GsonUtils.fromJson(result, MyCardCollectionJsonBean.class);
                        if (bean.getCode() == 0) {
                            hideLoading();
                            List<MyCardCollectionJsonBean.DataBean.ListBean> list = bean.getData().getList();
                            if (bean.getData().isFirstPage() && list.size() == 0) {
                                adapter.setCards(list);
                                showEmptyIfNone();
                            } else if (list.size() == 0) {
                                ToastUtils.showShort("没有更多收藏了");
                            } else {
                                emptyText.setVisibility(View.GONE);
                                if (mode == 1) {
                                    adapter.setCards(list);
                                } else {
                                    adapter.addCards(list);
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

    private void deleteCard(final int position, int type, int cardId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        showLoading("正在取消收藏...");
        // state 0 takes the card out of the collection
        collectionApi.deleteCollection(context, UserUtils.getUserId(), cardId, type, 0, UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ToastUtils.showShort("已取消收藏");
                                adapter.removeCard(position);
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
            emptyText.setText("还没有收藏的帖子");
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
            loadCards(1);
        }
    }
}
