package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

/**
 * Row value: one card on the home tab.
 */
public class CardHolder {
    /**
     * The bean is held by reference, not copied.
     */
    private MainTabJsonBean.DataBean.CardListBean card;

    public CardHolder(MainTabJsonBean.DataBean.CardListBean card) {
        this.card = card;
    }

    public MainTabJsonBean.DataBean.CardListBean getCard() {
        return card;
    }
}
