/*
 * Declares the market list operations. They cover a paged listing that also serves as search
 * through search_name, hot search terms, and reading, deleting and adding search history. Each
 * history action has two forms. One is keyed by user_id and token for a signed-in user, and the
 * other by a device string. Both forms also take an int type. Results come back only through the
 * HttpClient.HttpCallback argument.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * The seven history and hot-search methods have the same signatures as those in SearchHistoryApi.
 */
public interface MarketListApi {
    /**
     * 获取市场列表或搜索市场
     */
    void getMarkets(Context context,
                    int page, int pageSize, double lon, double lat, String search_name,
                    HttpClient.HttpCallback callback);

    /**
     * 获取热搜接口
     */
    void getHotSearchData(Context context, HttpClient.HttpCallback callback);


    /**
     * 获取登录状态搜索历史关键字接口
     */
    void getLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback);

    /**
     * 获取非登录状态搜索历史关键字接口
     */
    void getNoLoginSearchHistory(Context context,
                                 int type, String device, HttpClient.HttpCallback callback);

    /**
     * 删除登录状态搜索历史关键字接口
     */
    void deleteLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback);

    /**
     * 删除非登录状态搜索历史关键字接口
     */
    void deleteNoLoginSearchHistory(Context context, int type, String device, HttpClient.HttpCallback callback);


    /**
     * 登录状态添加搜索历史接口
     */
    void addLoginSearchHistory(Context context, int type, String user_id, String name, String token, HttpClient.HttpCallback callback);

    /**
     * 非登录状态添加搜索历史
     */
    void addNoLoginSearchHistory(Context context,
                                 int type, String device, String name, HttpClient.HttpCallback callback);

}
