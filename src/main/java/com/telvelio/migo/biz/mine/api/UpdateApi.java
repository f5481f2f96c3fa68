package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：版本更新API接口定义
 */
public interface UpdateApi {
    /**
     * 检查新版本
     * @param context 上下文
     * @param versionCode 版本号（不随请求发送）
     * @param callback 请求回调
     */
    void checkUpdate(Context context, int versionCode, HttpClient.HttpCallback callback);
}
