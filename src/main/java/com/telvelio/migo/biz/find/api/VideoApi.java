package com.telvelio.migo.biz.find.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

/**
 * 视频相关接口。
 *
 */

public interface VideoApi {
    /**
     * 加载视频详细信息。
     *
     * @param context      上下文对象。
     * @param videoId      视频ID。
     * @param httpCallback 回调。
     */
    void loadVideoDetail(Context context, int videoId, HttpClient.HttpCallback httpCallback);

    /**
     * 加载视频评论。
     *
     * @param context      上下文对象。
     * @param page         页码。
     * @param pageSize     页大小。
     * @param videoId      视频ID。
     * @param userId       当前用户ID。
     * @param device       设备。
     * @param httpCallback 回调。
     */
    void loadVideoComments(Context context, int page, int pageSize, int videoId, String userId, String device, HttpClient.HttpCallback httpCallback);

    /**
     * 发表视频评论。
     *
     * @param context      上下文对象。
     * @param userId       用户ID。
     * @param content      内容。
     * @param videoId      视频ID。
     * @param token        操作令牌。
     * @param httpCallback 回调。
     */
    void sendVideoComment(Context context, String userId, String content, int videoId, String token, HttpClient.HttpCallback httpCallback);

    /**
     * 点赞、取消点赞一条评论。
     *
     * @param context      上下文对象。
     * @param commentId    评论ID。
     * @param type         类型。
     * @param userId       用户ID。
     * @param state        状态。
     * @param token        操作令牌。
     * @param httpCallback 回调。
     */
    void praiseComment(Context context, int commentId, int type, String userId, int state, String token, HttpClient.HttpCallback httpCallback);

    /**
     * 增加浏览次数。
     *
     * @param context      上下文对象。
     * @param id           对象ID。
     * @param type         类型。
     * @param httpCallback 回调。
     */
    void addVisitCount(Context context, int id, int type, HttpClient.HttpCallback httpCallback);

    /**
     * 保存点赞、取消点赞的状态。
     *
     * @param context      上下文对象。
     * @param commentId    评论ID。
     * @param device       设备。
     * @param type         类型。
     * @param state        状态。
     * @param httpCallback 回调。
     */
    void savePraiseState(Context context, int commentId, String device, int type, int state, HttpClient.HttpCallback httpCallback);
}
