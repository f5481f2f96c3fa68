/*
 * Carries out third-party login as a single POST. It looks up the endpoint URL by key, puts the
 * profile and identifiers into request parameters built with the context, and passes the map and
 * callback to the shared HttpClient instance.
 */
package com.telvelio.migo.biz.account.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class ThirdPartyLoginServiceImpl implements ThirdPartyLoginService {
    @Override
    public void thirdPartyLogin(Context context, String userName, String pic, int gender, int type, String openId, String unionId, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.thirdPlatformLogin");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // The parameter names sent do not all match the argument names: unionId is sent as device
        // and token as channel_id. Callers must pass values in the order the interface declares.
        params.add("user_name", userName)
                .add("pic", pic)
                .add("gender", gender)
                .add("type", type)
                .add("device", unionId)
                .add("channel_id", token)
                .add("open_id", openId)
        ;
        Map<String, String> map = params.build();
        HttpClient.getInstance().post(url, map, callback);
    }
}
