/*
 * Connects the market-map view to its network model. Each request shows a loading indicator, calls
 * the model with an HttpCallback, and parses the JSON reply with Gson. A code of 0 is treated as
 * success, and any other code is passed to the view with the server's message. A transport failure
 * only shows a toast.
 */
package com.telvelio.migo.biz.market.map;

import android.content.Context;
import android.text.TextUtils;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.MarketMapListJsonBean;
import com.telvelio.migo.bean.market.MarketMapSearchJsonBean;
import com.telvelio.migo.biz.base.BasePresenter;
import com.telvelio.migo.biz.market.model.MarketMapApi;
import com.telvelio.migo.biz.market.model.MarketMapApiImpl;
import com.telvelio.migo.biz.market.ui.contract.MarketMapView;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ResourceUtils;

import java.util.List;

public class MarketMapPresenterImpl extends BasePresenter<MarketMapView> implements MarketMapPresenter{

    /**
     * Created once in the constructor and used for both requests; it is the only place network
     * calls start from.
     */
    private MarketMapApi model;

    public MarketMapPresenterImpl() {
        model = new MarketMapApiImpl();
    }

    @Override
    public void loadMapList(Context context, int page, int size,double longitude,double latitude) {
        // The loading indicator is shown before the request goes out and is hidden as soon as a
        // reply arrives, before the body is parsed.
        getView().showLoading(ResourceUtils.getString(R.string.loading));
        model.getMarketMapList(context, page, size, longitude, latitude, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String rsp) {
                getView().hideLoading();
                MarketMapListJsonBean bean = GsonUtils.fromJson(rsp,MarketMapListJsonBean.class);
                if(bean.getCode()==0){
                    List<MarketMapListJsonBean.DataBean.ListBean> list = bean.getData().getList();
                    // If the list is empty, nothing is sent to the view, so whatever the view
                    // already shows stays in place.
                    if(list.size()>0){
                        getView().showMarketList(list);
                    }
                }else{
                    // A non-zero server code and its message go to the view unchanged.
                    getView().showListError(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                // Transport failures never reach showListError; the user only gets a toast.
                getView().showToast("加载失败");
            }
        });
    }

    @Override
    public void searchPlace(Context context, double lon, double lat, String keyword) {
        getView().showLoading(ResourceUtils.getString(R.string.loading));
        model.searchMapMarket(context, lon, lat, keyword, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String rsp) {
                MarketMapSearchJsonBean bean = GsonUtils.fromJson(rsp,MarketMapSearchJsonBean.class);
                if(bean.getCode() == 0){
                    MarketMapSearchJsonBean.DataBean data = bean.getData();
                    // A successful reply with a null or empty address counts as "nothing found"
                    // and is reported under the local code 101 instead of the server's code.
                    if(!TextUtils.isEmpty(data.getAddress())){
                        getView().hideLoading();
                        getView().showSearchResult(data);
                    }else{
                        getView().showSearchError(101,"未搜索到结果");
                    }
                }else{
                    // The server's own code and message are forwarded for any non-zero result.
                    getView().showSearchError(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                getView().showToast("搜索失败");
            }
        });
    }
}
