/*
 * Requests a page of recommended markets through RecommendMarketApiImpl and turns the JSON reply
 * into either a list or an error on the RecommendMarketView. A successful reply with an empty list
 * counts as the end of the data and is reported as code 101. Network failures use code 102.
 */
package com.telvelio.migo.biz.home.presenter;

import android.content.Context;

import com.telvelio.migo.bean.home.RecommendMarketListJsonBean;
import com.telvelio.migo.biz.base.BasePresenter;
import com.telvelio.migo.biz.home.remote.RecommendMarketApi;
import com.telvelio.migo.biz.home.remote.RecommendMarketApiImpl;
import com.telvelio.migo.biz.home.ui.view.RecommendMarketView;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;

public class RecommendMarketPresenterImpl extends BasePresenter<RecommendMarketView> implements RecommendMarketPresenter {

    private RecommendMarketApi  recommendModel;

    public RecommendMarketPresenterImpl() {
        recommendModel = new RecommendMarketApiImpl();
    }

    @Override
    public void loadRecommendMarkets(Context context, int pageNum, int pageSize, double longitude, double latitude) {
        getView().showLoading("加载中...");
        recommendModel.getRecommendMarkets(context, pageNum, pageSize, longitude, latitude,
                new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsing runs before the detach check below, so it still happens when the result
                // will be thrown away.
                RecommendMarketListJsonBean jsonBean = GsonUtils.fromJson(result, RecommendMarketListJsonBean.class);
                // The view may have been detached while the request was in flight.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (jsonBean.getCode() == 0) {
                    // An empty page with code 0 becomes error 101. For example, a pageNum past the
                    // last page returns zero items, and the view gets the "no more data" message
                    // instead of an empty list.
                    if (jsonBean.getData().getList().size() > 0) {
                        getView().showRecommendMarkets(jsonBean.getData().getList());
                    } else {
                        getView().showError(101, "没有更多数据");
                    }
                } else {
                    // A non-zero server code is passed through unchanged with the server's
                    // message.
                    getView().showError(jsonBean.getCode(), jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    // Network failures map to the fixed code 102 and carry no server message.
                    getView().showError(102, "加载失败");
                }
            }
        });
    }
}
