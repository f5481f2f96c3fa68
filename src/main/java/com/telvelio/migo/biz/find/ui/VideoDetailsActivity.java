/*
 * Shows one video's details with its comments below in a single RecyclerView: row 0 is the
 * details, then a comment-count label, then the comments. Opening the screen loads the details
 * and, once they arrive, the first comment page, and separately records a visit. Pull-to-refresh,
 * load-more, posting and re-login all come back to loadDetail or loadComments, which share the
 * page counter. Posting a comment goes through LoginHandler, which is handed the login result in
 * onActivityResult.
 */
package com.telvelio.migo.biz.find.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.VideoDetailAdapter;
import com.telvelio.migo.bean.find.VideoCommentsJsonBean;
import com.telvelio.migo.bean.find.VideoDetailsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.find.api.VideoApi;
import com.telvelio.migo.biz.find.api.VideoApiImpl;
import com.telvelio.migo.holder.LabelHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.holder.VideoCommentHolder;
import com.telvelio.migo.holder.VideoDetailsHolder;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.LoginHandler;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情：视频信息，评论列表（刷新、加载更多、点赞），底部发表评论
 */
@ContentView(R.layout.activity_video_details)
public class VideoDetailsActivity extends BaseActivity {

    /**
     * Login started for posting a comment; its result is handed to loginHandler.
     */
    private static final int REQUEST_LOGIN = 108;
    /**
     * Login started from the re-login dialog; a success reloads the comments.
     */
    private static final int REQUEST_RELOGIN = 109;
    // the type the video's visit count and its comments are filed under
    private static final int TYPE_VIDEO = 2;

    @ViewInject(R.id.action_bar_title)
    private TextView titleText;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.et_comment)
    private EditText commentEdit;

    private VideoApi videoApi;
    private VideoDetailAdapter adapter;
    private int videoId;
    /**
     * Next comment page to request; back to 1 on refresh, up after each non-empty page.
     */
    private int page = 1;
    /**
     * Comments asked for per request; only a non-empty page moves the page counter on.
     */
    private int pageSize = 10;

    /**
     * Runs the success listener the handler holds, if one is set.
     */
    private final LoginHandler loginHandler = new LoginHandler() {
        @Override
        public void onLoginCallback() {
            if (getCallback() != null) {
                getCallback().onSuccess();
            }
        }
    };

    /**
     * The id travels as the "video_id" extra, which initView reads back.
     */
    public static void start(Context context, int videoId) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra("video_id", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleText.setText("视频详情");
        // With no extra the id is -1, and the requests below still go out with it.
        videoId = getIntent().getIntExtra("video_id", -1);
        videoApi = new VideoApiImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VideoDetailAdapter(context);
        recyclerView.setAdapter(adapter);
        setListeners();

        loadDetail();
        // The visit is recorded once per screen creation, under TYPE_VIDEO, and its reply is
        // ignored.
        videoApi.addVisitCount(context, videoId, TYPE_VIDEO, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // nothing to show
            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once, not when the request ends.
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else if (adapter.getItemCount() == 0) {
                    // the details never arrived: start over with them
                    loadDetail();
                } else {
                    // Refreshing restarts paging: page 1 is requested and the comments are
                    // replaced.
                    page = 1;
                    loadComments(1);
                }
            }
        });
        // Load-more does nothing while the list is empty, as there are no details yet to add
        // comments under.
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else if (adapter.getItemCount() > 0) {
                    // Mode 2 asks for the current page, which already points past the last page
                    // shown.
                    loadComments(2);
                }
            }
        });
        // Each praise tap from the adapter arrives here with the row position, comment id, type
        // and like flag, passed on unchanged.
        adapter.setCommentActionListener(new VideoDetailAdapter.CommentActionListener() {
            @Override
            public void onCommentAction(int position, int commentId, int type, int isLike) {
                praiseComment(position, commentId, type, isLike);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Event({R.id.ib_back, R.id.btn_send})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_send:
                // Blank or whitespace-only input stops here, before any login is started.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请输入评论内容");
                    break;
                }
                // logged out, login comes first and the comment goes once it succeeds
                loginHandler.startLogin(this, REQUEST_LOGIN, new LoginHandler.OnLoginSuccessListener() {
                    @Override
                    public void onSuccess() {
                        sendComment();
                    }
                });
                break;
        }
    }

    /**
     * Every caller (initView, and the two places guarded by an empty adapter) reaches this with no
     * rows, so the appended details row lands at position 0.
     */
    private void loadDetail() {
        showLoading(getString(R.string.loading));
        videoApi.loadVideoDetail(context, videoId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                VideoDetailsJsonBean bean = GsonUtils.fromJson(result, VideoDetailsJsonBean.class);
                if (bean.getCode() == 0) {
                    hideLoading();
                    // the details are row 0; clearComments keeps just this row
                    List<ValueHolder> rows = new ArrayList<>();
                    rows.add(new ValueHolder(new VideoDetailsHolder(bean.getData()), VideoDetailAdapter.TYPE_DETAILS));
                    adapter.addItems(rows);
                    // Comments are asked for only after the details succeed, which keeps the order
                    // details, label, comments.
                    page = 1;
                    loadComments(1);
                } else {
                    // A non-zero code shows the server's message and loads no comments.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showToast(getString(R.string.net_error));
            }
        });
    }

    // mode 1 replaces the comments (with their count label), mode 2 appends the next page
    private void loadComments(final int mode) {
        // Requests the page the field holds; callers reset it to 1 before mode 1.
        videoApi.loadVideoComments(context, page, pageSize, videoId, UserUtils.getUserId(), UserUtils.getDeviceId(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        VideoCommentsJsonBean bean = GsonUtils.fromJson(result, VideoCommentsJsonBean.class);
                        if (bean.getCode() != 0) {
                            showToast(bean.getMsg());
                            return;
                        }
                        List<VideoCommentsJsonBean.DataBean.ListBean> list = bean.getData().getList();
                        // An empty later page leaves the list and page untouched, while mode 1
                        // with no comments still clears them and shows the label, e.g. 评论（0）.
                        if (mode == 2 && list.size() == 0) {
                            ToastUtils.showShort("没有更多评论了");
                            return;
                        }
                        List<ValueHolder> rows = new ArrayList<>();
                        if (mode == 1) {
                            // The old label and comments go before the new rows are added, so a
                            // refresh never doubles them.
                            adapter.clearComments();
                            rows.add(new ValueHolder(new LabelHolder("评论（" + bean.getData().getTotal() + "）"),
                                    VideoDetailAdapter.TYPE_COMMENT_TITLE));
                        }
                        for (VideoCommentsJsonBean.DataBean.ListBean comment : list) {
                            rows.add(new ValueHolder(new VideoCommentHolder(comment), VideoDetailAdapter.TYPE_COMMENT));
                        }
                        adapter.addItems(rows);
                        if (list.size() > 0) {
                            // Trace with pageSize 10: page 1 returns 10 and page becomes 2;
                            // load-more gets 3 and page becomes 3; the next load-more gets 0 and
                            // page stays 3.
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showToast(getString(R.string.load_fail));
                    }
                });
    }

    private void sendComment() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        // The text is read when the request is made, so after a login it is whatever the box holds
        // then.
        String content = commentEdit.getText().toString().trim();
        showLoading("正在发表...");
        videoApi.sendVideoComment(context, UserUtils.getUserId(), content, videoId, UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ToastUtils.showShort("评论成功");
                                commentEdit.setText("");
                                // The box is emptied and the keyboard hidden only on success, so a
                                // failed post keeps the text.
                                KeyboardUtils.hideKeyboard(VideoDetailsActivity.this);
                                // reload so the new comment and the count show (with the details, if they never came)
                                if (adapter.getItemCount() == 0) {
                                    loadDetail();
                                } else {
                                    page = 1;
                                    loadComments(1);
                                }
                            } else if (code == 103) {
                                // Code 103 shows the re-login dialog instead of a message.
                                showReloginDialog();
                            } else {
                                // Other codes show the server's "msg" text.
                                ToastUtils.showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "code" is dropped without a
                            // message; the loading view is already hidden.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A network failure keeps the typed comment for another try.
                        showToast("评论失败");
                    }
                });
    }

    /**
     * Logged in, the praise goes under the user; otherwise under the device. The row changes only
     * once the server answers code 0.
     */
    private void praiseComment(final int position, int commentId, int type, int isLike) {
        // One callback serves both the user and the device praise request.
        HttpClient.HttpCallback callback = new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The row flips at the position given when it was tapped.
                        adapter.toggleLike(position);
                    } else if (code == 103) {
                        showReloginDialog();
                    } else {
                        ToastUtils.showShort("点赞操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastUtils.showShort("点赞请求失败");
            }
        };
        if (UserUtils.isLogin()) {
            // The logged-in request also carries the user id and token; the device one carries
            // only the device id.
            videoApi.praiseComment(context, commentId, type, UserUtils.getUserId(), isLike, UserUtils.getToken(), callback);
        } else {
            videoApi.savePraiseState(context, commentId, UserUtils.getDeviceId(), type, isLike, callback);
        }
    }

    /**
     * Both buttons log out first; only the positive one opens LoginActivity, under
     * REQUEST_RELOGIN.
     */
    private void showReloginDialog() {
        new CommonDialog.AlertDialogBuilder(context).setTitle(R.string.notice)
                .setMessage(R.string.login_other_device).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling leaves the screen logged out.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result is forwarded only while a listener is pending, with the result code
        // passed along. A re-login reloads only on success and only when rows exist, so a failed
        // or cancelled login changes nothing.
        if (requestCode == REQUEST_LOGIN && loginHandler.getCallback() != null) {
            loginHandler.onLoginResult(resultCode);
        } else if (requestCode == REQUEST_RELOGIN && resultCode == LoginActivity.RESULT_SUCCESS
                && adapter.getItemCount() > 0) {
            // the praise marks are per user: reload them for the new login
            page = 1;
            // loadComments asks for whatever page holds, so the reset above makes this page 1.
            loadComments(1);
        }
    }
}
