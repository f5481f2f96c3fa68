/*
 * Requests the discovery list by building params from the context, adding page and pageSize, and
 * sending them through the shared HttpClient instance to the URL stored under the findData key;
 * the result goes to the caller's callback.
 */
package com.telvelio.migo.biz.find.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 发现模块网络请求接口实现类。
 *
 */

public class FindDataApiImpl implements FindDataApi {

    @Override
    public void loadFindData(Context context, int page, int pageSize, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.findData");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        params.put("page", page).put("pageSize", pageSize);
        Map<String, String> paramMap = params.build();

        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }
}
