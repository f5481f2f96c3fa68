/*
 * Wraps a shop's image beans, its new goods, as one row value; the list is stored as passed and
 * getImages returns it unchanged.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;

import java.util.List;

/**
 * Row value: the new goods of a shop.
 */
public class ImageListHolder {
    private List<ShopDetailsJsonBean.DataBean.ImageListBean> images;

    public ImageListHolder(List<ShopDetailsJsonBean.DataBean.ImageListBean> images) {
        this.images = images;
    }

    public List<ShopDetailsJsonBean.DataBean.ImageListBean> getImages() {
        return images;
    }
}
