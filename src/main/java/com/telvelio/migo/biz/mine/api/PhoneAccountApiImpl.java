/*
 * Phone binding takes two calls. sendSmsCode posts only the phone number. bindPhone then posts the
 * received code with the same phone plus user_id and token. Both go through HttpClient with the
 * caller's callback.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：手机账号管理API实现类
 */
public class PhoneAccountApiImpl implements PhoneAccountApi {

    @Override
    public void sendSmsCode(Context context, String phone, HttpClient.HttpCallback callback) {
        // The code request carries only phone, with no user_id or token.
        String url = ApiUrls.getUrl("api.v2.action.sendcode");
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("phone", phone)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }

    @Override
    public void bindPhone(Context context, String userId, String token,
                          String phone, String code, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.bindPhone");
        // code is sent exactly as the caller supplies it; it is not checked here.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("token", token)
                .put("phone", phone)
                .put("code", code)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }
}
