/*
 * Each method resolves its endpoint from a key through ApiUrls, builds a string map with
 * RequestParams, and posts it through HttpClient, passing the caller's callback straight on. No
 * fields are kept, so calls are independent, and a deletion does not touch any list fetched
 * earlier.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：收藏API实现类
 */
public class CollectionApiImpl implements CollectionApi {

    /**
     * Numeric page, pageSize, lon, lat and type go into put as they are and reach the map as
     * strings from build; userId is sent as user_id.
     */
    @Override
    public void getCollections(Context context, int page, int pageSize, double lon, double lat,
                               String userId, int type, String token, HttpClient.HttpCallback callback) {
        // 1. 接口地址
        String url = ApiUrls.getUrl("api.v2.action.collection");

        // 2. 构建参数
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)                // 页码
                .put("pageSize", pageSize)        // 每页条数
                .put("user_id", userId)                // 用户ID
                .put("lon", lon)                  // 经度
                .put("lat", lat)                  // 纬度
                .put("type", type)                // 收藏类型
                .put("token", token)              // 登录令牌
                .build();

        // 3. 发起请求
        HttpClient.getInstance().post(url, params, callback);
    }

    /**
     * targetId is sent as target_id, and state goes out beside type with no check on its value.
     */
    @Override
    public void deleteCollection(Context context, String userId, int targetId, int type, int state,
                                 String token, HttpClient.HttpCallback callback) {
        // 1. 接口地址
        String url = ApiUrls.getUrl("api.v2.action.deletecollection");

        // 2. 构建参数
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("type", type)             // 收藏类型
                .put("target_id", targetId)           // 收藏目标ID
                .put("user_id", userId)                // 用户ID
                .put("state", state)              // 收藏状态
                .put("token", token)              // 登录令牌
                .build();

        // 3. 发起请求
        HttpClient.getInstance().post(url, params, callback);
    }
}
