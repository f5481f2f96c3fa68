/*
 * Runs one paged collection tab: it fetches the user's collections of one type, hands each reply
 * to the subclass to parse, and shows, appends or empties the list through the subclass's row
 * methods. Pull-to-refresh, load-more and a successful re-login all go through load with a shared
 * page counter. Deleting a row posts to the server and removes the row only on success, and the
 * subclass's EventBus handlers can remove rows through removeRow while the fragment is registered
 * between initView and releaseResources.
 */
package com.telvelio.migo.brand;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.mine.api.CollectionApi;
import com.telvelio.migo.biz.mine.api.CollectionApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的收藏：one tab (markets, shops or cards); rows of type T shown by adapter A.
 * Subclasses make the adapter, parse a page and subscribe to the event that drops a row.
 */
@ContentView(R.layout.fragment_collections)
public abstract class CollectionListFragment<T, A extends RecyclerView.Adapter<?>> extends BaseFragment {

    /**
     * Sent with every page request to pick which collections come back.
     */
    private final int collectionType;
    /**
     * Request code for the re-login screen, so onActivityResult can tell its result apart.
     */
    private final int requestRelogin;
    /**
     * Shown whenever the list ends up with no rows.
     */
    private final String emptyTip;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView emptyText;

    private CollectionApi collectionApi;
    protected A adapter;
    /**
     * Next page to request; back to 1 on refresh, up after each non-empty page.
     */
    private int page = 1;
    private int pageSize = 10;

    protected CollectionListFragment(int collectionType, int requestRelogin, String emptyTip) {
        this.collectionType = collectionType;
        this.requestRelogin = requestRelogin;
        this.emptyTip = emptyTip;
    }

    /** The adapter, its row click and long-press delete listeners set (delete goes to {@link #delete}). */
    protected abstract A createAdapter();

    /**
     * Replaces every row; an empty list clears them.
     */
    protected abstract void setRows(List<T> rows);

    /**
     * Appends rows after the current ones.
     */
    protected abstract void addRows(List<T> rows);

    /**
     * Drops the row at the position; the empty tip is left to removeRow.
     */
    protected abstract void removeItem(int position);

    /** Parses a page reply into {@link #showPage} (code 0) or {@link #showFailure}. */
    protected abstract void onPage(String result, int mode);

    @Override
    protected void initView() {
        // Registered here and unregistered in releaseResources, so subscriber methods only receive
        // events in between.
        EventBus.getDefault().register(this);
        collectionApi = new CollectionApiImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    page = 1;
                    load(1);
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
                    // Load-more always asks for the current page, even with no rows.
                    load(2);
                }
            }
        });

        // The first page loads as soon as the views are set up.
        load(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    // mode 1 replaces the list, mode 2 appends the next page
    private void load(final int mode) {
        // The loading view opened here is closed by showPage or by a code 103 in showFailure.
        showLoading(getString(R.string.loading));
        collectionApi.getCollections(context, page, pageSize, MiGoApplication.longitude, MiGoApplication.latitude,
                UserUtils.getUserId(), collectionType, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        onPage(result, mode);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * Chooses by the server's first-page flag, not by mode: an empty first page clears the list
     * and shows the tip, an empty later page only shows a toast, and other rows replace or append
     * by mode.
     */
    protected void showPage(boolean firstPage, List<T> list, int mode) {
        hideLoading();
        if (firstPage && list.size() == 0) {
            setRows(list);
            showEmptyIfNone();
        } else if (list.size() == 0) {
            ToastUtils.showShort("没有更多收藏了");
        } else {
            emptyText.setVisibility(View.GONE);
            if (mode == 1) {
                setRows(list);
            } else {
                addRows(list);
            }
            // Trace with pageSize 10: refresh sets page 1; a full first page makes it 2; a
            // load-more with 4 rows makes it 3; an empty page leaves it at 3.
            page++;
        }
    }

    protected void showFailure(int code, String msg) {
        // Code 103 opens the re-login dialog; any other code shows its message.
        if (code == 103) {
            hideLoading();
            showReloginDialog();
        } else {
            showToast(msg);
        }
    }

    /**
     * The position is the adapter's, and the row goes only once the server answers code 0.
     */
    protected void delete(final int position, int type, int itemId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        showLoading("正在取消收藏...");
        // state 0 takes the item out of the collection
        collectionApi.deleteCollection(context, UserUtils.getUserId(), itemId, type, 0, UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ToastUtils.showShort("已取消收藏");
                                removeRow(position);
                            } else if (code == 103) {
                                showReloginDialog();
                            } else {
                                ToastUtils.showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is dropped without a message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showToast("取消收藏失败");
                    }
                });
    }

    /**
     * Shared by delete and by subclass event handlers, so both show the empty tip when the last
     * row goes.
     */
    protected void removeRow(int position) {
        removeItem(position);
        showEmptyIfNone();
    }

    /**
     * Only ever shows the tip; hiding it is left to showPage when rows arrive.
     */
    private void showEmptyIfNone() {
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(emptyTip);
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
                // Both buttons log out; only this one opens LoginActivity, with the subclass's
                // request code.
                startActivityForResult(new Intent(context, LoginActivity.class), requestRelogin);
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a successful re-login
        if (requestCode == requestRelogin && resultCode == LoginActivity.RESULT_SUCCESS) {
            page = 1;
            // load asks for whatever page holds, so the reset above makes this page 1.
            load(1);
        }
    }
}
