/*
 * Shows a paged list of discovery items in a RecyclerView: the first page loads when the view is
 * built, pull-to-refresh reloads from page one and push-up appends the next page. Every request
 * goes through loadPage, which parses the JSON, replaces or appends adapter items and advances the
 * shared page counter only after a usable result. Card and video taps open a web page or a video
 * details screen.
 */
package com.telvelio.migo.brand;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.FindTabAdapter;
import com.telvelio.migo.bean.find.FindTabJsonBean;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.find.api.FindDataApi;
import com.telvelio.migo.biz.find.api.FindDataApiImpl;
import com.telvelio.migo.biz.find.ui.VideoDetailsActivity;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(value = R.layout.fragment_tab_find)
public class FindFragment extends BaseFragment {

    @ViewInject(value = R.id.ll_tip)
    LinearLayout tipLayout;
    @ViewInject(value = R.id.tv_tip)
    TextView tipText;
    @ViewInject(value = R.id.iv_state)
    ImageView stateImage;

    @ViewInject(value = R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(value = R.id.recyclerview)
    private RecyclerView recyclerView;

    private FindDataApi findDataApi;
    private FindTabAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset by pull-to-refresh and is incremented after
     * each successful load except an empty first page.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected void initView() {
        findDataApi = new FindDataApiImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FindTabAdapter(context);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the widget's own spinner at once; loadPage shows its own loading view
                // instead.
                refreshLayout.setRefreshing(false);
                // Resetting page before the call makes loadPage request page 1, and pageType 1
                // makes the result replace the list rather than append to it.
                page = 1;
                loadPage(1);
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Requests the current value of page, which already points past the last loaded
                // page; pageType 2 appends the results.
                loadPage(2);
            }
        });

        adapter.setCardListener(new FindTabAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, String title, String match) {
                WebActivity.start(context, cardId, title, match, true);
            }
        });
        adapter.setVideoListener(new FindTabAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(int videoId) {
                VideoDetailsActivity.start(context, videoId);
            }
        });

        loadPage(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }


    /**
     * pageType picks what happens to the result: 1 replaces the adapter items and 2 appends them.
     * Any other value leaves the adapter untouched but still advances page. The page number sent
     * is always the field page, never pageType.
     */
    private void loadPage(final int pageType) {
        showLoading(ResourceUtils.getString(R.string.loading));
        findDataApi.loadFindData(context, page, pageSize, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                FindTabJsonBean bean = GsonUtils.fromJson(result, FindTabJsonBean.class);
                // Loading is hidden when code is 0. For other codes a toast is shown, and showToast
                // hides the loading view too.
                if (bean.getCode() == 0) {
                    hideLoading();
                    tipLayout.setVisibility(View.GONE);
                    List<FindTabJsonBean.DataBean.ListBean> data = bean.getData().getList();
                    // An empty first page shows an error view instead of clearing the list and
                    // leaves page unchanged, so the next load asks for the same page.
                    if (bean.getData().isFirstPage() && data.size() == 0) {
                        showError("暂无发现内容");
                    } else {
                        switch (pageType) {
                            case 1:
                                adapter.setItems(data);
                                break;
                            case 2:
                                adapter.appendItems(data);
                                break;
                        }
                        // Example: after a refresh page is 1. A successful load makes it 2, so the
                        // next push-up requests page 2 and, on success, moves it to 3.
                        page++;
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                // On a network failure the tip layout shows a no-network image and message. page
                // stays as it was, so a retry repeats the same page.
                hideLoading();
                tipLayout.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.ic_no_net);
                tipText.setText(R.string.net_error);
            }
        });
    }

}
