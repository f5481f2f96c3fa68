package com.telvelio.migo.holder;

import com.telvelio.migo.bean.shop.FindShopTopJsonBean;

import java.util.List;

/**
 * Row value: the common subclasses of the shop finder header.
 */
public class SubclassListHolder {
    /**
     * The list is kept by reference; later changes to it show in this row.
     */
    private List<FindShopTopJsonBean.DataBean.SubclassListBean> subclasses;

    public SubclassListHolder(List<FindShopTopJsonBean.DataBean.SubclassListBean> subclasses) {
        this.subclasses = subclasses;
    }

    public List<FindShopTopJsonBean.DataBean.SubclassListBean> getSubclasses() {
        return subclasses;
    }
}
