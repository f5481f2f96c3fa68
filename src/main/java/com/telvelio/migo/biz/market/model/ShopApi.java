/*
 * Declares the shop requests for one market. They cover filtered and sorted shop pages, floors,
 * shop categories and per-market class data, each answered through its callback.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

public interface ShopApi {
    /**
     * 获取商圈的店铺数据
     */
    void getShopsOfMarket(Context context,
                          int page, int pageSize, String type, String type_id, int market_id, String floor,
                          String sort_name, String sort_order, int start_price, int end_price, HttpClient.HttpCallback callback);

    /**
     * 获取店铺的楼层
     */
    void getShopFloor(Context context, int market_id, HttpClient.HttpCallback callback);

    /**
     * 获取店铺分类
     */
    void getShopCategory(Context context, HttpClient.HttpCallback callback);

    /**
     * It takes only a market_id, the same single field that getShopFloor sends.
     */
    void getMarketClassData(Context context, int market_id, HttpClient.HttpCallback callback);
}
