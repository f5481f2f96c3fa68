package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

/**
 * Row value: one recommended market on the home tab.
 */
public class RecommendItem {
    /**
     * The bean is held by reference, not copied.
     */
    private MainTabJsonBean.DataBean.RecommendListBean recommend;

    public RecommendItem(MainTabJsonBean.DataBean.RecommendListBean recommend) {
        this.recommend = recommend;
    }

    public MainTabJsonBean.DataBean.RecommendListBean getRecommend() {
        return recommend;
    }
}
