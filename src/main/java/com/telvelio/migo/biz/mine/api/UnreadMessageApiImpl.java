/*
 * Asks the server whether unread messages exist by posting user_id and token through HttpClient;
 * reading the answer is left to the callback.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：未读消息API实现类
 */
public class UnreadMessageApiImpl implements UnreadMessageApi {

    @Override
    public void checkUnreadMessages(Context context, String userId, String token, HttpClient.HttpCallback callback) {
        // 使用ApiUrls工具类获取URL
        String url = ApiUrls.getUrl("api.v2.action.booleanHasUnreadMsg");
        // Only identity fields are sent, so the result depends only on userId and token.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("token", token)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }
}
