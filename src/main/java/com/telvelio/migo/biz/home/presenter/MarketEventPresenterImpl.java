/*
 * Loads a page of market events through MarketEventApiImpl and passes the outcome to the attached
 * MarketEventView. The loading indicator is shown before the request starts. Each callback first
 * checks that a view is still attached, then hides the indicator and either shows the parsed list
 * or reports an error.
 */
package com.telvelio.migo.biz.home.presenter;

import android.content.Context;

import com.telvelio.migo.bean.home.MarketEventListJsonBean;
import com.telvelio.migo.biz.base.BasePresenter;
import com.telvelio.migo.biz.home.remote.MarketEventApi;
import com.telvelio.migo.biz.home.remote.MarketEventApiImpl;
import com.telvelio.migo.biz.home.ui.view.MarketEventView;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;

public class MarketEventPresenterImpl extends BasePresenter<MarketEventView> implements MarketEventPresenter {

    /**
     * Created once in the constructor, so every loadEventMarkets call goes through the same API
     * instance.
     */
    private MarketEventApi eventModel;

    public MarketEventPresenterImpl() {
        eventModel = new MarketEventApiImpl();
    }

    @Override
    public void loadEventMarkets(Context context, int page, int pageSize, double longitude, double latitude) {
        getView().showLoading();
        eventModel.getMarketEvents(context, page, pageSize, longitude, latitude,
                new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The view may have been detached while the request was running; in that case the
                // reply is dropped without being parsed.
                if (getView() != null) {
                    getView().hideLoading();
                    MarketEventListJsonBean jsonBean = GsonUtils.fromJson(result, MarketEventListJsonBean.class);
                    // A code of 0 means success and hands the inner list to the view; any other
                    // code goes to showError with the server's message.
                    if (jsonBean.getCode() == 0) {
                        getView().showMarketEvents(jsonBean.getData().getList());
                    } else {
                        getView().showError(jsonBean.getCode(), jsonBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Network failures are reported with the fixed code 102 and a fixed message
                    // instead of a server code.
                    getView().showError(102, "加载失败");
                }
            }
        });
    }
}
