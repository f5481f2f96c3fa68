/*
 * Wraps the home tab's shopping area beans, the business areas, as one row value; the list is
 * stored as passed, and getShoppingAreas returns that same reference.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

import java.util.List;

/**
 * Row value: the business areas on the home tab.
 */
public class ShoppingAreaItem {
    private List<MainTabJsonBean.DataBean.ShoppingAreaListBean> shoppingAreas;

    public ShoppingAreaItem(List<MainTabJsonBean.DataBean.ShoppingAreaListBean> shoppingAreas) {
        this.shoppingAreas = shoppingAreas;
    }

    public List<MainTabJsonBean.DataBean.ShoppingAreaListBean> getShoppingAreas() {
        return shoppingAreas;
    }
}
