package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：行程相关API接口定义
 * 作用：定义我的行程查询和删除的接口
 */
public interface TourApi {
    /**
     * 查询我的行程列表
     * @param context 上下文
     * @param page 页码
     * @param pageSize 每页条数
     * @param lon 经度
     * @param lat 纬度
     * @param userId 用户ID
     * @param token 登录令牌
     * @param callback 回调
     */
    void getMyTours(Context context, int page, int pageSize, double lon, double lat, String userId, String token, HttpClient.HttpCallback callback);

    /**
     * 删除我的行程
     * @param context 上下文
     * @param tripId 行程ID
     * @param userId 用户ID
     * @param token 登录令牌
     * @param callback 回调
     */
    void deleteTour(Context context, int tripId, int userId, String token, HttpClient.HttpCallback callback);
}
