package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 问题描述：评论相关API接口定义
 * 作用：定义我的评论查询和删除的接口
 */
public interface CommentApi {
    /**
     * 查询我的评论列表
     * @param context 上下文
     * @param page 页码
     * @param pageSize 每页条数
     * @param userId 用户ID
     * @param token 登录令牌
     * @param callback 回调
     */
    void getMyComments(Context context, int page, int pageSize, String userId, String token, HttpClient.HttpCallback callback);

    /**
     * 删除我的评论
     * @param context 上下文
     * @param commentId 评论ID
     * @param userId 用户ID
     * @param type 类型
     * @param token 登录令牌
     * @param callback 回调
     */
    void deleteComment(Context context, int commentId, String userId, int type, String token, HttpClient.HttpCallback callback);
}
