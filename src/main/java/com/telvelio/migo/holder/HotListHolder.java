package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.FindShopTopJsonBean;

import java.util.List;

/**
 * Row value: the hot shops of the shop finder header.
 */
public class HotListHolder {
    /**
     * The list is kept by reference; later changes to it show in this row.
     */
    private List<FindShopTopJsonBean.DataBean.HotListBean> hotList;

    public HotListHolder(List<FindShopTopJsonBean.DataBean.HotListBean> hotList) {
        this.hotList = hotList;
    }

    public List<FindShopTopJsonBean.DataBean.HotListBean> getHotList() {
        return hotList;
    }
}
