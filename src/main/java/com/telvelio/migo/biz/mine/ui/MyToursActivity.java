/*
 * Lists the user's tours fifteen per request and sends the application's stored longitude and
 * latitude with each load. Pull-to-refresh resets currentPage and replaces the list, and
 * push-to-load-more appends the next page; both go through loadTours, which keeps the tours list
 * and the adapter in step. Tapping delete calls the API at once with no confirmation dialog, then
 * removes the row from both by position. Rows can also open market or shop details by id. A server
 * code of 103 offers re-login, and on the load path onActivityResult reloads page 1 afterwards.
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

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MyTourAdapter;
import com.telvelio.migo.bean.mine.MyTourJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.mine.api.TourApi;
import com.telvelio.migo.biz.mine.api.TourApiImpl;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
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
 * The xUtils annotations bind this layout, the view fields and the back-button handler to the
 * class.
 */
@ContentView(R.layout.activity_my_tours)
public class MyToursActivity extends BaseActivity {

    /**
     * Tip area reused for the empty-list, last-row-deleted and network-failure states, each
     * setting its own image and text.
     */
    @ViewInject(R.id.ll_tip)
    LinearLayout tipLayout;
    @ViewInject(R.id.tv_tip)
    TextView tipText;
    @ViewInject(R.id.iv_state)
    ImageView stateImage;
    @ViewInject(R.id.rv_mytours_ac_mytour)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.action_bar_title)
    private TextView titleText;

    private TourApi tourApi;
    private MyTourAdapter adapter;
    /**
     * Page number sent by loadTours; set back to 1 before each replace-mode load and incremented
     * only after a code-0 response that is not an empty first page.
     */
    private int currentPage = 1;
    /**
     * Mirrors the adapter's rows in order; the delete listener reads the tour id from it by
     * adapter position, so both lists must change together.
     */
    private List<MyTourJsonBean.DataBean.ListBean> tours = new ArrayList<>();

    /**
     * The adapter must exist before setListeners registers its callbacks; the first load follows
     * in replace mode with currentPage at 1.
     */
    @Override
    protected void initView() {
        titleText.setText("我的行程");
        tourApi = new TourApiImpl();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new MyTourAdapter(context);
        recyclerView.setAdapter(adapter);
        setListeners();
        loadTours(1);
    }

    private void setListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The widget's spinner stops at once; the loading indicator from loadTours shows
                // progress instead.
                refreshLayout.setRefreshing(false);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    // Without this reset the refresh would request whatever page load-more reached
                    // and replace the whole list with it.
                    currentPage = 1;
                    loadTours(1);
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
                    // Sends currentPage as it stands, which the last successful load already
                    // advanced.
                    loadTours(2);
                }
            }
        });
        // Runs the delete straight from the tap, without a confirmation step.
        adapter.setDeleteClickListener(new MyTourAdapter.DeleteClickListener() {
            @Override
            public void onDelete(final int position) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(getString(R.string.net_error));
                } else {
                    // Loading is shown only after the connectivity check passes, so the offline
                    // path has nothing to hide.
                    showLoading(getString(R.string.delete_doing));

                    // The tour id is read from tours at the reported position, and the stored user
                    // id must be numeric text because it is converted with Integer.parseInt.
                    tourApi.deleteTour(context, tours.get(position).getId(), Integer.parseInt(UserUtils.getUserId()),
                            UserUtils.getToken(), new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String responseData) {
                                    // Hidden before parsing, so every outcome below, including a
                                    // parse error, leaves no loading shown.
                                    hideLoading();
                                    try {
                                        JSONObject object = new JSONObject(responseData);
                                        int code = object.getInt("code");
                                        if (code == 0) {
                                            ToastUtils.showShort(getString(R.string.deleteTourSuccess)); // 通知删除成功
                                            // Removed at the same index from the local list and
                                            // from the adapter so later positions still match.
                                            tours.remove(position);
                                            adapter.removeItem(position);

                                            // When the last tour is deleted, the tip shows the
                                            // no-tour image with its own text.
                                            if (tours.size() == 0) {
                                                tipLayout.setVisibility(View.VISIBLE);
                                                stateImage.setImageResource(R.drawable.ic_no_tour);
                                                tipText.setText("没有行程了");
                                            }
                                        } else if (code == 103) {
                                            // Both buttons log the user out; the positive one
                                            // starts LoginActivity without asking for a result, so
                                            // nothing reloads after a re-login from here.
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
                                            // Other codes show the server's msg field and leave
                                            // the row in place.
                                            ToastUtils.showShort(object.getString("msg")); // 通知删除失败
                                        }
                                    } catch (JSONException e) {
                                        // A malformed body is only logged, and the row stays.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    // showToast also hides the loading indicator.
                                    showToast(getString(R.string.delete_fail));
                                }
                            });
                }
            }
        });
        // Opens market details with the id the adapter reports for the tapped row.
        adapter.setMarketClickListener(new MyTourAdapter.MarketClickListener() {
            @Override
            public void onMarketClick(int id) {
                MarketDetailsActivity.start(context, id);
            }
        });
        // Opens shop details with the id the adapter reports for the tapped row.
        adapter.setShopClickListener(new MyTourAdapter.ShopClickListener() {
            @Override
            public void onShopClick(int id) {
                ShopDetailsActivity.start(context, id);
            }
        });
    }

    /**
     * Left empty; the first load starts in initView.
     */
    @Override
    protected void initData() {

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
    private void loadTours(final int mode) {
        // Hidden again in every branch below: directly on codes 0 and 103 and on failure, and
        // through showToast otherwise.
        showLoading(getString(R.string.loading));
        // Sends page size 15 and the static coordinates held by MiGoApplication as they are at
        // call time.
        tourApi.getMyTours(context, currentPage, 15, MiGoApplication.longitude,
                MiGoApplication.latitude, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String responseData) {
                        // Code 0 is success. Other codes only show the server message (showToast
                        // also hides the loading indicator).
                        MyTourJsonBean bean = GsonUtils.fromJson(responseData, MyTourJsonBean.class);
                        if (bean.getCode() == 0) {
                            hideLoading();
                            List<MyTourJsonBean.DataBean.ListBean> list = bean.getData().getList();
                            // The empty hint appears only for an empty first page, which also
                            // clears the rows. An empty later page still advances currentPage.
                            if (bean.getData().isFirstPage() && list.size() == 0) {
                                // 空内容
                                tours.clear();
                                // Clearing the local list and giving the adapter the empty list
                                // keeps the two aligned and removes old rows from view.
                                adapter.setData(list);
                                tipLayout.setVisibility(View.VISIBLE);
                                stateImage.setImageResource(R.drawable.ic_no_tour);
                                tipText.setText("行程列表为空");
                            } else {
                                tipLayout.setVisibility(View.GONE);
                                // Mode 1 replaces both lists and mode 2 appends to both; any other
                                // mode changes no rows but still advances the page.
                                switch (mode) {
                                    case 1:
                                        tours.clear();
                                        tours.addAll(list);
                                        adapter.setData(list);
                                        break;
                                    case 2:
                                        tours.addAll(list);
                                        adapter.addData(list);
                                        break;
                                }
                                // After a refresh and one load-more both succeed, currentPage is
                                // 3: refresh sets it to 1 and success makes it 2, then load-more
                                // requests page 2 and makes it 3.
                                currentPage ++;
                            }
                        } else if (bean.getCode() == 103) {
                            // Code 103 opens a dialog whose two buttons both log the user out;
                            // only the positive one opens LoginActivity, for a result under
                            // request code 105.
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
                                    // Request code 105 is the one onActivityResult checks before
                                    // reloading.
                                    startActivityForResult(intent, 105);
                                }
                            }).create().show();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    // A failed request keeps the rows and currentPage, so the next pull or push
                    // repeats the same page number, while the tip area shows the network image and
                    // a fixed failure text.
                    @Override
                    public void onFailure(Throwable error) {
                        hideLoading();
                        tipLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.ic_no_net);
                        tipText.setText("当前网络连接失败");
                    }
                });
    }

    /**
     * Reloads only for request code 105 with result code 1; any other result leaves the list as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a successful re-login
        if (requestCode == 105
                && resultCode == 1) {
            // Reset first, so the replace-mode load requests page 1 again.
            currentPage = 1;
            loadTours(1);
        }
    }
}
