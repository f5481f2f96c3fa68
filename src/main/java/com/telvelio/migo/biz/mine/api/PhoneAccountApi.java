package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：手机账号管理API接口
 */
public interface PhoneAccountApi {
    /**
     * 发送验证码
     */
    void sendSmsCode(Context context, String phone, HttpClient.HttpCallback callback);

    /**
     * 绑定手机号
     */
    void bindPhone(Context context, String userId, String token, String phone, String code, HttpClient.HttpCallback callback);
}
