/*
 * Wraps one hot card bean of a shop's details as a row value; the bean is stored as passed and
 * returned by getHotCard.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

/**
 * Row value: one hot card of a shop.
 */
public class HotCardHolder {
    private ShopDetailsJsonBean.DataBean.HotCardListBean hotCard;

    public HotCardHolder(ShopDetailsJsonBean.DataBean.HotCardListBean hotCard) {
        this.hotCard = hotCard;
    }

    public ShopDetailsJsonBean.DataBean.HotCardListBean getHotCard() {
        return hotCard;
    }
}
