/*
 * Sends each video-related request in the same way: it looks up the endpoint URL by key, starts a
 * RequestParams from the context, adds that call's fields, builds a string map and passes it to
 * the HttpClient singleton, which reports back through the caller's callback. No state is kept
 * between calls, so they can be made in any order. Calls that change data on behalf of a user
 * (sending a comment, praising one) also send user_id and token, while the rest identify the
 * caller by device or by nothing beyond the shared params.
 */
package com.telvelio.migo.biz.find.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 视频模块网络请求接口实现类。
 *
 */

public class VideoApiImpl implements VideoApi {
    @Override
    public void loadVideoDetail(Context context, int videoId, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.videoDetail");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // Only the video id is added to the shared params; the built map holds String values, so
        // int arguments travel as text.
        params.put("video_id", videoId);

        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }

    @Override
    public void loadVideoComments(Context context, int page, int pageSize, int videoId, String userId, String device, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.videoComment");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // Paging fields come first, and device and user_id are sent along so the server can tell
        // which comments this caller has praised.
        params.put("page", page)
                .put("pageSize", pageSize)
                .put("video_id", videoId)
                .put("device", device)
                .put("user_id", userId);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }

    @Override
    public void sendVideoComment(Context context, String userId, String content, int videoId, String token, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.sendVideocomment");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // The comment text is sent under the key "remark", and the token goes with the user id.
        params.put("user_id", userId)
                .put("remark", content)
                .put("video_id", videoId)
                .put("token", token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }

    @Override
    public void praiseComment(Context context, int commentId, int type, String userId, int state, String token, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.praiseComment");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // Here the praise is tied to a user and token. savePraiseState below records the same
        // comment_id, type and state against a device instead.
        params.put("comment_id", commentId)
                .put("type", type)
                .put("user_id", userId)
                .put("state", state)
                .put("token", token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }

    @Override
    public void addVisitCount(Context context, int id, int type, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.addVisitCount");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // Only a generic id and a type are sent, so the same call serves any kind of object the
        // type names.
        params.put("id", id)
                .put("type", type);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }

    @Override
    public void savePraiseState(Context context, int commentId, String device, int type, int state, HttpClient.HttpCallback httpCallback) {
        String url = ApiUrls.getUrl("api.v2.action.savePrasieState");
        ApiUrls.RequestParams params = new ApiUrls.RequestParams(context);
        // No user_id or token is sent, so this call depends only on the comment id and the device
        // string.
        params.put("comment_id", commentId)
                .put("device", device)
                .put("type", type)
                .put("state", state);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().sendRequest(url, paramMap, httpCallback);
    }
}
