package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：未读消息API接口定义
 */
public interface UnreadMessageApi {
    /**
     * 检查是否有未读消息
     * 
     * @param context 上下文
     * @param userId 用户ID
     * @param token 用户令牌
     * @param callback 回调函数
     */
    void checkUnreadMessages(Context context, String userId, String token, HttpClient.HttpCallback callback);
}
