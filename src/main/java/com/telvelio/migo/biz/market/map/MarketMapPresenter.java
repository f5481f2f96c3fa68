package com.telvelio.migo.biz.market.map;

import android.content.Context;

import com.telvelio.migo.biz.base.Presenter;
import com.telvelio.migo.biz.market.ui.contract.MarketMapView;

public interface MarketMapPresenter extends Presenter<MarketMapView> {

    /**
     * 加载入驻商户列表
     * @param page 页码
     * @param size 一页多少条数据
     */
    void loadMapList(Context context,int page,int size,double longitude,double latitude);

    /**
     * Asks the server for a place matching the keyword near lon/lat and reports the result or
     * an error code to the view.
     */
    void searchPlace(Context context,double lon,double lat,String keyword);
}
