package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

/**
 * Row value: the nearest market on the home tab.
 */
public class NearMarketItem {
    /**
     * The bean is held by reference, not copied.
     */
    private MainTabJsonBean.DataBean.NearMarketBean nearMarket;

    public NearMarketItem(MainTabJsonBean.DataBean.NearMarketBean nearMarket) {
        this.nearMarket = nearMarket;
    }

    public MainTabJsonBean.DataBean.NearMarketBean getNearMarket() {
        return nearMarket;
    }
}
