package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：收藏相关API接口
 * 作用：定义收藏列表查询、删除的接口规范
 */
public interface CollectionApi {
    /**
     * 查询我的收藏列表
     * @param context 上下文
     * @param page 页码
     * @param pageSize 每页条数
     * @param lon 经度
     * @param lat 纬度
     * @param userId 用户ID
     * @param type 收藏类型
     * @param token 登录令牌
     * @param callback 请求回调
     */
    void getCollections(Context context, int page, int pageSize, double lon, double lat,
                        String userId, int type, String token, HttpClient.HttpCallback callback);

    /**
     * 删除我的收藏
     * @param context 上下文
     * @param userId 用户ID
     * @param targetId 收藏目标ID
     * @param type 收藏类型
     * @param state 收藏状态
     * @param token 登录令牌
     * @param callback 请求回调
     */
    void deleteCollection(Context context, String userId, int targetId, int type, int state,
                          String token, HttpClient.HttpCallback callback);
}
