package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

/**
 * Row value: one event of a shop, as the shop details adapter reads it.
 */
public class ActivityBeanHolder {
    /**
     * The bean is held by reference; changes to it show in the row.
     */
    private ShopDetailsJsonBean.DataBean.ActivityListBean activity;

    public ActivityBeanHolder(ShopDetailsJsonBean.DataBean.ActivityListBean activity) {
        this.activity = activity;
    }

    public ShopDetailsJsonBean.DataBean.ActivityListBean getActivity() {
        return activity;
    }
}
