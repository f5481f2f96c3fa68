/*
 * Wraps a market's hot brand beans from MarketDetailsJsonBean as one row value; the list is stored
 * as passed, not copied, with no null check.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.market.MarketDetailsJsonBean;

import java.util.List;

/**
 * Row value: the hot brands of a market.
 */
public class HotBrandListItem {
    private List<MarketDetailsJsonBean.DataBean.BrandListBean> brands;

    public HotBrandListItem(List<MarketDetailsJsonBean.DataBean.BrandListBean> brands) {
        this.brands = brands;
    }

    public List<MarketDetailsJsonBean.DataBean.BrandListBean> getBrands() {
        return brands;
    }
}
