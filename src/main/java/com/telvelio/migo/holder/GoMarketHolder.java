/*
 * Wraps the go-market bean of a card's details as one row value; the bean is stored as passed and
 * returned by getGoMarket.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.find.CardDetailsJsonBean;

/**
 * Row value: a market related to a card.
 */
public class GoMarketHolder {
    private CardDetailsJsonBean.DataBean.GoMarketBean goMarket;

    public GoMarketHolder(CardDetailsJsonBean.DataBean.GoMarketBean goMarket) {
        this.goMarket = goMarket;
    }

    public CardDetailsJsonBean.DataBean.GoMarketBean getGoMarket() {
        return goMarket;
    }
}
