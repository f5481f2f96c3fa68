/*
 * Wraps one similar-shop bean as a row value; the constructor stores the reference unchecked and
 * getYoulike returns that same object.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

/**
 * Row value: one similar shop.
 */
public class YoulikeHolder {
    private ShopDetailsJsonBean.DataBean.YoulikeListBean youlike;

    public YoulikeHolder(ShopDetailsJsonBean.DataBean.YoulikeListBean youlike) {
        this.youlike = youlike;
    }

    public ShopDetailsJsonBean.DataBean.YoulikeListBean getYoulike() {
        return youlike;
    }
}
