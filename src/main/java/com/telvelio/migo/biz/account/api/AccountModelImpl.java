/*
 * Builds the phone account's two requests, sending the SMS code and logging in with it, as
 * parameter maps from ApiUrls.RequestParams, and posts each through the shared HttpClient
 * instance; the server's reply goes straight to the caller's callback, unparsed.
 */
package com.telvelio.migo.biz.account.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

/**
 * Phone account: the SMS code, and login with it (a new number is registered by the same call).
 */
public class AccountModelImpl implements AccountService {

    /**
     * Keeps nothing from the context; each call is given its own.
     */
    public AccountModelImpl(Context context) {
    }

    @Override
    public void sendSmsCode(Context context, String phone, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.sendcode");
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("phone", phone)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }

    @Override
    public void registerAccount(Context context, String phone, String code, String deviceTicket,
                                String deviceInfo, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.login");
        // The device ticket goes under "device" and the device info under "model".
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("phone", phone)
                .put("code", code)
                .put("device", deviceTicket)
                .put("model", deviceInfo)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }
}
