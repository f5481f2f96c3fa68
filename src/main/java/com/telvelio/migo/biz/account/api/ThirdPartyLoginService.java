/*
 * Declares a single third-party login call that takes profile data and platform identifiers and
 * reports the result through an HttpCallback.
 */
package com.telvelio.migo.biz.account.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

/**
 * 第三方登陆
 */

public interface ThirdPartyLoginService {

    void thirdPartyLogin(Context context, String userName, String pic, int gender, int type, String openId, String unionId,
                         String token, HttpCallback callback);

}
