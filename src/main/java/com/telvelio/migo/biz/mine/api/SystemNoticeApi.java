package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：系统通知API接口定义
 */
public interface SystemNoticeApi {
    /**
     * 系统通知查询
     */
    void getSystemNotices(Context context, int page, int pageSize, String userId, String token, HttpClient.HttpCallback callback);
}
