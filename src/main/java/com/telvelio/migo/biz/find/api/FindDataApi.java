package com.telvelio.migo.biz.find.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 发现模块网络请求接口。
 *
 */

public interface FindDataApi {

    /**
     * 加载发现列表。
     *
     * @param context         上下文对象。
     * @param page            页码。
     * @param pageSize        页大小。
     * @param httpCallback 回调。
     */
    void loadFindData(Context context, int page, int pageSize, HttpClient.HttpCallback httpCallback);
}
