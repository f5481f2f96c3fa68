/*
 * Wraps the home tab's banner beans as a single row value; the list reference is kept as passed,
 * with no copy or null check.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

import java.util.List;

/**
 * Row value: the home banners.
 */
public class BannerHolder {
    private List<MainTabJsonBean.DataBean.BannerListBean> banners;

    public BannerHolder(List<MainTabJsonBean.DataBean.BannerListBean> banners) {
        this.banners = banners;
    }

    public List<MainTabJsonBean.DataBean.BannerListBean> getBanners() {
        return banners;
    }
}
