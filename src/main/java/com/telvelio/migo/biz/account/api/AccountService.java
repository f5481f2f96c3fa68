/*
 * Declares the account operations: sending an SMS verification code to a phone number, and
 * registering with that code plus device data. Each reports its result through the given
 * HttpCallback.
 */
package com.telvelio.migo.biz.account.api;

import android.content.Context;

import com.telvelio.migo.biz.base.BaseMarker;
import com.telvelio.migo.net.HttpClient.HttpCallback;

/**
 * Service用于进行用于相关的操作
 */

public interface AccountService extends BaseMarker{

    void sendSmsCode(Context context, String phone, HttpCallback callback);


    /**
     * 进行注册
     */
    void registerAccount(Context context, String phone, String code, String deviceTicket,
                         String deviceInfo, HttpCallback callback);
}
