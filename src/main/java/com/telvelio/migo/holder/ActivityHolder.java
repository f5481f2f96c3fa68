package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

/**
 * Row value: one event of a shop, as the shop details screen builds it; the adapter reads it as an
 * ActivityBeanHolder.
 */
public class ActivityHolder extends ActivityBeanHolder {

    /**
     * Adds no state; it passes the bean straight to ActivityBeanHolder.
     */
    public ActivityHolder(ShopDetailsJsonBean.DataBean.ActivityListBean activity) {
        super(activity);
    }
}
