/*
 * Callbacks that a market map screen implements so the code driving it can deliver results: the
 * nearby list or its error, and search data or its own error, each error with a code and message.
 */
package com.telvelio.migo.biz.market.ui.contract;

import com.telvelio.migo.bean.market.MarketMapListJsonBean;
import com.telvelio.migo.bean.market.MarketMapSearchJsonBean;
import com.telvelio.migo.biz.base.BaseView;

import java.util.List;

/**
 * 问题描述：商圈地图界面View接口
 */
public interface MarketMapView extends BaseView {
    void showMarketList(List<MarketMapListJsonBean.DataBean.ListBean> list);
    void showListError(int code, String msg);

    /** 搜索业务：展示搜索结果 */
    void showSearchResult(MarketMapSearchJsonBean.DataBean searchData);
    /** 搜索业务：展示搜索错误 */
    void showSearchError(int code, String msg);
}
