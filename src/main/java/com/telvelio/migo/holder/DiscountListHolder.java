/*
 * Wraps the home tab's discount beans, which are shown as market events, as one row value; the
 * list is kept as passed, so later changes to it show through.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

import java.util.List;

/**
 * Row value: the market events on the home tab.
 */
public class DiscountListHolder {
    private List<MainTabJsonBean.DataBean.DiscountListBean> discounts;

    public DiscountListHolder(List<MainTabJsonBean.DataBean.DiscountListBean> discounts) {
        this.discounts = discounts;
    }

    public List<MainTabJsonBean.DataBean.DiscountListBean> getDiscounts() {
        return discounts;
    }
}
