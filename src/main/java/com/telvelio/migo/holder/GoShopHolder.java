package com.telvelio.migo.holder;

import com.telvelio.migo.bean.find.CardDetailsJsonBean;

/**
 * Row value: a shop related to a card.
 */
public class GoShopHolder {
    /**
     * The bean is held by reference, not copied.
     */
    private CardDetailsJsonBean.DataBean.GoShopBean goShop;

    public GoShopHolder(CardDetailsJsonBean.DataBean.GoShopBean goShop) {
        this.goShop = goShop;
    }

    public CardDetailsJsonBean.DataBean.GoShopBean getGoShop() {
        return goShop;
    }
}
