/*
 * Contract for a recommended market list screen, which receives either the parsed list items or an
 * error status code with its message.
 */
package com.telvelio.migo.biz.home.ui.view;

import com.telvelio.migo.bean.home.RecommendMarketListJsonBean;
import com.telvelio.migo.biz.base.BaseView;

import java.util.List;

/**
 * 推荐市场列表页视图接口，向外暴露方法
 */
public interface RecommendMarketView extends BaseView {

    /**
     * 显示推荐市场列表
     */
    void showRecommendMarkets(List<RecommendMarketListJsonBean.DataBean.ListBean> recommendMarkets);

    void showError(int statusCode, String message);
}
