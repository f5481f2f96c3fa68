package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.FindShopJsonBean;

/**
 * Row value: one shop of the shop finder list.
 */
public class FindShopHolder {
    /**
     * The bean is held by reference, not copied.
     */
    private FindShopJsonBean.DataBean.ListBean shop;

    public FindShopHolder(FindShopJsonBean.DataBean.ListBean shop) {
        this.shop = shop;
    }

    public FindShopJsonBean.DataBean.ListBean getShop() {
        return shop;
    }
}
