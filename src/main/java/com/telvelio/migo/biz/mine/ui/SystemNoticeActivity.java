/*
 * Shows system notices as a paged list in a RecyclerView, with pull-to-refresh and
 * push-to-load-more on the surrounding layout. Both gestures and the first load call loadNotices,
 * which requests the page at pageIndex and either replaces or extends the adapter's list depending
 * on loadType. pageIndex is the shared cursor: refresh resets it to 1 and each applied page
 * advances it. A server code of 103 opens a dialog that logs the user out and can send them to the
 * login screen.
 */
package com.telvelio.migo.biz.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.SystemNoticeAdapter;
import com.telvelio.migo.bean.mine.SystemNoticeListJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.SystemNoticeApi;
import com.telvelio.migo.biz.mine.api.SystemNoticeApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统通知
 */

@ContentView(R.layout.activity_system_notice)
public class SystemNoticeActivity extends BaseActivity {

    @ViewInject(R.id.action_bar_title)
    private TextView titleView;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private SystemNoticeAdapter noticeListAdapter;
    private SystemNoticeApi noticeModel;
    /**
     * Page number for the next request; it starts at 1, and loadNotices advances it after each
     * page it applies.
     */
    private int pageIndex = 1;

    @Override
    protected void initView() {
        titleView.setText("小觅助手");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        noticeListAdapter = new SystemNoticeAdapter(context);
        recyclerView.setAdapter(noticeListAdapter);

        noticeModel = new SystemNoticeApiImpl();
        // The first load is a refresh of page 1, so it replaces whatever the adapter held.
        loadNotices(1);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is cleared at once; loadNotices shows its own loading view
                // for the request.
                refreshLayout.setRefreshing(false);
                pageIndex = 1;
                loadNotices(1);
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Load-more appends the page at the current pageIndex without resetting it.
                loadNotices(2);
            }
        });
    }

    @Override
    protected void initData(){

    }

    @Override
    protected void releaseResources(){

    }

    @Event(R.id.ib_back)
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    // loadType: 1 刷新, 2 加载更多
    private void loadNotices(final int loadType) {
        showLoading(ResourceUtils.getString(R.string.loading));
        // Asks for 10 notices per page, sending the stored user id and token with the request.
        noticeModel.getSystemNotices(context, pageIndex, 10, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(String data) {
                SystemNoticeListJsonBean noticeList = GsonUtils.fromJson(data, SystemNoticeListJsonBean.class);
                if (noticeList.getCode() == 0) {
                    List<SystemNoticeListJsonBean.DataBean.ListBean> noticeData = noticeList.getData().getList();
                    // An empty first page clears the list and shows the empty-state message, and
                    // pageIndex is not advanced. An empty later page is still passed to the
                    // adapter, and pageIndex is advanced.
                    if (noticeList.getData().isFirstPage() && noticeData.size() == 0) {
                        noticeListAdapter.setNotices(noticeData);
                        showError("暂无系统通知");
                    } else {
                        // Refresh replaces the list and load-more appends to it; any other
                        // loadType leaves the adapter unchanged but still advances the page.
                        switch (loadType){
                            case 1:
                                noticeListAdapter.setNotices(noticeData);
                                break;
                            case 2:
                                noticeListAdapter.addNotices(noticeData);
                                break;
                            default:
                                break;
                        }
                        // Example: a refresh of page 1 moves pageIndex to 2; the next load-more
                        // fetches page 2, appends it, and moves pageIndex to 3.
                        pageIndex++;
                        hideLoading();
                    }
                } else if(noticeList.getCode() == 103){
                    hideLoading();
                    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(context);
                    builder.setTitle(R.string.notice)
                            .setMessage(R.string.login_other_device)
                            .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UserUtils.logout(context);
                                }
                            })
                            .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UserUtils.logout(context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivityForResult(intent,104);
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Any other code shows the server's message as a toast.
                    showToast(noticeList.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request shows a toast, and pageIndex stays where it was, so the next
                // load asks for the same page.
                showToast(ResourceUtils.getString(R.string.load_fail));
            }
        });
    }
}
