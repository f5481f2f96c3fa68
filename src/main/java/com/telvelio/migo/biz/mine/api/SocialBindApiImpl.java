/*
 * Binds and unbinds social accounts and binds a phone number. Each method resolves its endpoint
 * key, builds a parameter map that always includes user_id and token, and posts it through
 * HttpClient with the caller's callback.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public class SocialBindApiImpl implements SocialBindApi {

    // 绑定社交账号
    @Override
    public void bindAccount(Context context, String userId, String token, int bindType, String openId, HttpClient.HttpCallback callback) {
        // The interface's type argument is sent as bind_type, and openId as open_id.
        String url = ApiUrls.getUrl("api.v2.action.bind");
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("token", token)
                .put("bind_type", bindType)
                .put("open_id", openId)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }

    @Override
    public void unbindAccount(Context context, String userId, String token, int unbindType, HttpClient.HttpCallback callback) {
        // Unbinding needs no openId; the type is sent as unbind_type.
        String url = ApiUrls.getUrl("api.v2.action.unbind");
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("token", token)
                .put("unbind_type", unbindType)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }

    // 绑定手机号
    @Override
    public void bindPhone(Context context, String userId, String token, String phone, String code, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.bindphone");
        // Sends the same four values as PhoneAccountApiImpl.bindPhone, in the order user_id,
        // token, code, phone.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("token", token)
                .put("code", code)
                .put("phone", phone)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }
}
