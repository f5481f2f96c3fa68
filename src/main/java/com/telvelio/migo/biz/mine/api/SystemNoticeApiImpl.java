/*
 * Fetches one page of system notices by posting page, pageSize, user_id and token through
 * HttpClient; the callback receives the response.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：系统通知API实现类
 */
public class SystemNoticeApiImpl implements SystemNoticeApi {

    @Override
    public void getSystemNotices(Context context, int page, int pageSize, String userId, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.systemnotice");

        // page and pageSize are sent unchanged, so page numbering follows whatever the caller
        // uses.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("user_id", userId)
                .put("token", token)
                .build();
        HttpClient.getInstance().post(url, params, callback);
    }
}
