package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

import java.util.List;

/**
 * 问题描述：反馈相关API接口
 * 作用：提交用户反馈（含文本内容与图片）
 */
public interface FeedbackApi {
    /**
     * 提交反馈
     * @param context 上下文
     * @param userId 用户ID
     * @param type 反馈类型
     * @param content 反馈内容
     * @param phone 联系手机号
     * @param picPaths 图片本地路径列表
     * @param token 登录令牌
     * @param callback 请求回调（成功/失败回调）
     */
    void submitFeedback(Context context, String userId, int type, String content, String phone,
                        List<String> picPaths, String token, HttpClient.HttpCallback callback);
}
