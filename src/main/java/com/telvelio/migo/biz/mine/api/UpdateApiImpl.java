/*
 * Checks for a new app version by posting to the update endpoint through HttpClient.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：版本更新API实现类
 */
public class UpdateApiImpl implements UpdateApi {

    /**
     * versionCode is accepted but not added to the map, so the request holds only what
     * RequestParams builds from the context.
     */
    @Override
    public void checkUpdate(Context context, int versionCode, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.checkupdate");

        // 构建参数（不含版本号）
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .build();

        HttpClient.getInstance().post(url, params, callback);
    }
}
