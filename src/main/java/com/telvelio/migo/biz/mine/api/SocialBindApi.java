package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：社交账号绑定/解绑API接口定义
 */
public interface SocialBindApi {
    /**
     * 绑定社交账号
     */
    void bindAccount(Context context, String userId, String token, int type, String openId, HttpClient.HttpCallback callback);

    /**
     * 解绑社交账号
     */
    void unbindAccount(Context context, String userId, String token, int type, HttpClient.HttpCallback callback);

    /**
     * 绑定手机号接口
     */
    void bindPhone(Context context, String userId, String token, String phone, String code, HttpClient.HttpCallback callback);
}
