/*
 * Declares the network operations for a market's detail screen: the detail lookup, setting and
 * checking a favourite, recording statistics, liking a comment, and loading floors, brands, shop
 * types and comment pages. Every method returns void and takes an HttpClient.HttpCallback, so a
 * caller sees a server response only through that callback. Liking comes in two forms. The
 * logged-in form identifies the user by user id and token, and the logged-out form identifies the
 * device by a device string.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * The id types differ between methods. market_id is a String in getMarketDetail but an int in
 * getFloorOfMarket, getBrandsOfMarket and getMarketComments, so callers must convert as each
 * signature requires.
 */
public interface MarketApi {


    /**
     * 市场详情接口
     */
    void getMarketDetail(Context context,
                         String market_id, String token, double lon, double lat,
                         HttpClient.HttpCallback callback);

    /**
     * 收藏或取消收藏接口
     */
    void changeCollectionState(Context context,
                               String user_id, String target_id, int type, int state, String token,
                               HttpClient.HttpCallback callback);

    /**
     * 检查是否已经收藏接口
     */
    void checkCollect(Context context,
                      String user_id, int type, String type_id, String token,
                      HttpClient.HttpCallback callback);

    /**
     * 记录统计接口
     */
    void recordStatistics(Context context, int id, int type, HttpClient.HttpCallback callback);

    /**
     * 市场点赞接口，登录状态
     */
    void clickPraise(Context context,
                     int comment_id, int type, String user_id, int state, String token,
                     HttpClient.HttpCallback callback);

    /**
     * 市场点赞接口，非登录状态
     */
    void clickPraiseNoLogin(Context context,
                            int comment_id, String device, int type, int state,
                            HttpClient.HttpCallback callback);

    /**
     * 获取市场楼层接口
     */
    void getFloorOfMarket(Context context,
                          int market_id, HttpClient.HttpCallback callback);

    /**
     * 获取市场品牌接口
     */
    void getBrandsOfMarket(Context context, int page, int pageSize, String type, String type_id, int market_id,
                           String floor, String sort_name, String sort_order,
                           HttpClient.HttpCallback callback);

    /**
     * 获取商圈内的品牌分类接口
     */
    void getShopTypesOfMarket(Context context,HttpClient.HttpCallback callback);

    /**
     * 获取市场评论列表
     */
    void getMarketComments(Context context,
                           int page, int pageSize, int market_id, String user_id, String device, HttpClient.HttpCallback callback);
}
