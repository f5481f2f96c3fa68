/*
 * Lists the signed-in user's own comments ten per request, with pull-to-refresh reloading page 1
 * and push-to-load-more appending the next page. Both paths go through loadComments, which reads
 * and advances the shared currentPage, mirrors the rows into the comments list, and switches the
 * tip area for empty or failed loads. Deleting asks for confirmation, then calls the delete API
 * and removes the row by position from both the local list and the adapter. A server code of 103
 * on either request opens a dialog that logs the user out; on the load path a re-login comes back
 * through onActivityResult, which resets the page and reloads.
 */
package com.telvelio.migo.biz.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.CommentAdapter;
import com.telvelio.migo.bean.mine.MCommentsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.CommentApi;
import com.telvelio.migo.biz.mine.api.CommentApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ImagePreviewPopup;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils annotations tie this layout, the view fields below and the back-button handler to the
 * class.
 */
@ContentView(R.layout.activity_my_comments)
public class MyCommentsActivity extends BaseActivity {

    /**
     * Tip area shared by the empty-list and network-failure states; each state sets its own image
     * and text, and any non-empty load hides the area again.
     */
    @ViewInject(R.id.ll_tip)
    LinearLayout tipLayout;
    @ViewInject(R.id.tv_tip)
    TextView tipText;
    @ViewInject(R.id.iv_state)
    ImageView stateImage;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rl_rootview)
    private LinearLayout rootLayout;
    @ViewInject(R.id.action_bar_title)
    private TextView titleText;

    /**
     * Built in initView before setListeners, which registers callbacks on it.
     */
    private CommentAdapter adapter;
    private CommentApi commentApi;
    /**
     * Page number sent by loadComments; starts at 1, is set back to 1 before every replace-mode
     * load, and is incremented only after a code-0 response that is not an empty first page, so a
     * failed request retries the same page.
     */
    private int currentPage = 1;
    /**
     * Holds the same rows in the same order as the adapter, so a position reported by the adapter
     * indexes the same comment when deleting.
     */
    private List<MCommentsJsonBean.DataBean.ListBean> comments = new ArrayList<>();

    /**
     * The API client and adapter are created before setListeners because it registers listeners on
     * the adapter; the first load then runs in replace mode while currentPage is still 1.
     */
    @Override
    protected void initView() {
        titleText.setText("我的评论");
        commentApi = new CommentApiImpl();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
        setListeners();

        loadComments(1);
    }

    /**
     * Each network action checks connectivity first and only shows a toast when offline, leaving
     * currentPage and the rows unchanged.
     */
    private void setListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The widget's own spinner stops at once; progress is shown instead by showLoading
                // inside loadComments.
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    // Reset before the call because loadComments requests currentPage: after two
                    // loaded pages currentPage is 3, and without the reset the refresh would fetch
                    // page 3 and replace the whole list with it.
                    currentPage = 1;
                    loadComments(1);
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
                    // Append mode sends currentPage unchanged, which already points one past the
                    // last page received.
                    loadComments(2);
                }
            }
        });
        // The adapter reports the row position together with the comment id and type; all three
        // are captured and passed unchanged to deleteComment once the user confirms.
        adapter.setOnCommentDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onCommentDelete(final int position, final int commentId, final int type) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    new CommonDialog.AlertDialogBuilder(MyCommentsActivity.this).setTitle("提示")
                            .setMessage("是否确定删除该评论")
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The delete only runs from the positive button; the negative
                                    // button only closes the dialog.
                                    deleteComment(position, commentId, type);
                                }
                            }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });
        adapter.setOnImageClickListener(new CommentAdapter.OnCommentImageClickListener() {
            @Override
            public void onImageClick(List<String> images, int position) {
                // Opens a preview of the tapped comment's image list at the tapped index, anchored
                // to the root layout.
                ImagePreviewPopup.showPreview(rootLayout, images, position);
            }
        });
        // User taps are received but do nothing.
        adapter.setOnUserClickListener(new CommentAdapter.OnCommentUserClickListener() {
            @Override
            public void onUserClick(int owner, int uId) {

            }
        });
    }

    /**
     * Left empty; loading starts from initView instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Only the back button is bound, and it closes the screen.
     */
    @Event({R.id.ib_back})
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    // mode 1 replaces the list, mode 2 appends the next page
    private void loadComments(final int mode) {
        // Hidden again on every outcome below: directly on codes 0 and 103 and on failure, and
        // through showToast for any other code.
        showLoading("努力加载中...");
        // Requests currentPage with a page size of 10, using the stored user id and token.
        commentApi.getMyComments(context, currentPage, 10, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                if (comments == null) return; // the screen is gone, see onDestroy
                // The response code picks one of three branches: 0, 103, or anything else.
                MCommentsJsonBean bean = GsonUtils.fromJson(responseData, MCommentsJsonBean.class);
                if (bean.getCode() == 0) {
                    hideLoading();
                    List<MCommentsJsonBean.DataBean.ListBean> list = bean.getData().getList();
                    // The empty hint appears only for an empty first page, which also clears the
                    // rows. An empty later page hides the hint, leaves the rows as they are, and
                    // still advances currentPage.
                    if (bean.getData().isFirstPage() && list.size() == 0) {
                        comments.clear();
                        // Passing the empty list to the adapter removes any rows left from an
                        // earlier load.
                        adapter.setComments(list);
                        tipLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.ic_no_comment);
                        tipText.setText("评论列表为空");
                    } else {
                        tipLayout.setVisibility(View.GONE);
                        // Mode 1 swaps the whole list in both the local copy and the adapter; mode
                        // 2 appends to both, keeping their positions aligned. Any other mode
                        // changes no rows but still advances the page.
                        switch (mode) {
                            case 1:
                                comments.clear();
                                comments.addAll(list);
                                adapter.setComments(list);
                                break;
                            case 2:
                                comments.addAll(list);
                                adapter.addComments(list);
                                break;
                        }
                        // With this step, the first page loading moves currentPage from 1 to 2, so
                        // the next load-more asks for page 2.
                        currentPage ++;
                    }
                } else if (bean.getCode() == 103) {
                    // Both buttons of this dialog log the user out; only the positive one opens
                    // LoginActivity, for a result under request code 106.
                    hideLoading();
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
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Started for a result so onActivityResult can match request code 106
                            // and reload.
                            startActivityForResult(intent, 106);
                        }
                    }).create().show();
                } else {
                    // Any other code shows the server message, and currentPage and the rows stay
                    // as they were.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure keeps the existing rows and currentPage, so the next load
                // repeats the same page number, while the tip area shows the network error.
                hideLoading();
                tipLayout.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.ic_no_net);
                tipText.setText(R.string.net_error);
            }
        });
    }

    /**
     * position must still index the same comment in both comments and the adapter when the
     * response arrives, since both are removed at that index.
     */
    private void deleteComment(final int position, final int commentId, final int type) {
        showLoading("评论删除...");

        commentApi.deleteComment(context, commentId, UserUtils.getUserId(), type, UserUtils.getToken(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                if (comments == null) return; // the screen is gone, see onDestroy
                hideLoading();
                try {
                    // Parsed with JSONObject rather than a bean; a body without an integer code
                    // lands in the empty catch, which leaves the list unchanged and the loading
                    // already hidden.
                    JSONObject object = new JSONObject(responseData);
                    int code = object.getInt("code");
                    if (code == 0) {
                        ToastUtils.showLong(getString(R.string.comment_delete_success));
                        // Removing at the same index from the local list and from the adapter
                        // keeps them aligned for later deletions.
                        comments.remove(position);
                        adapter.removeComment(position);

                        // Deleting the last row shows the no-comment tip with a text of its own,
                        // separate from the empty-first-page text.
                        if (comments.size() == 0) {
                            tipLayout.setVisibility(View.VISIBLE);
                            stateImage.setImageResource(R.drawable.ic_no_comment);
                            tipText.setText("没有评论内容了");
                        }
                    } else if (code == 103) {
                        // Same logout dialog as in the load path, but the positive button starts
                        // LoginActivity without asking for a result, so no reload follows a
                        // re-login from here.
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
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }).create().show();
                    } else {
                        ToastUtils.showLong(object.getString("msg"));
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // showToast also hides the loading indicator.
                showToast("删除评论失败");
            }
        });
    }

    /**
     * After this runs, comments is null, which the network callbacks check before touching any
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        comments.clear();
        // The list is cleared and the reference dropped after super.onDestroy(). Callbacks
        // arriving later find comments null and return.
        comments = null;
    }

    /**
     * Pairs with the startActivityForResult in the load path's code-103 dialog; any other request
     * or result code leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a successful re-login
        if (requestCode == 106
                && resultCode == 1) {
            // Reset first, so mode 1 replaces the list with page 1 again.
            currentPage = 1;
            loadComments(1);
        }
    }
}
