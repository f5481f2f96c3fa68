/*
 * Contract for a market event list screen: it receives the parsed list items, an error status code
 * with its message, and a call to show a loading dialog.
 */
package com.telvelio.migo.biz.home.ui.view;

import com.telvelio.migo.bean.home.MarketEventListJsonBean;
import com.telvelio.migo.biz.base.BaseView;

import java.util.List;

/**
 * 市场活动列表页视图接口，向外暴露方法
 */
public interface MarketEventView extends BaseView {

    /**
     * 显示市场活动列表
     */
    void showMarketEvents(List<MarketEventListJsonBean.DataBean.ListBean> marketEvents);

    void showError(int statusCode, String message);

    //显示加载对话框
    void showLoading();
}
