/*
 * Wraps a shop's banner beans from ShopDetailsJsonBean as one row value; the list is stored as
 * passed, not copied, and may be null.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

import java.util.List;

/**
 * Row value: the banners of a shop.
 */
public class BannerListHolder {
    private List<ShopDetailsJsonBean.DataBean.BannerListBean> banners;

    public BannerListHolder(List<ShopDetailsJsonBean.DataBean.BannerListBean> banners) {
        this.banners = banners;
    }

    public List<ShopDetailsJsonBean.DataBean.BannerListBean> getBanners() {
        return banners;
    }
}
