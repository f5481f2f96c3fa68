/*
 * Wraps the comment endpoints in stateless calls: each builds a parameter map from the context
 * plus its own fields and posts it through HttpClient, and the callback receives the outcome.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：评论接口实现类
 */
public class CommentApiImpl implements CommentApi {

    @Override
    public void getMyComments(Context context, int page, int pageSize, String userId, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.myComments");

        // Paging is only passed on: page and pageSize are sent as given, with no check that either
        // is positive.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("user_id", userId)
                .put("token", token)
                .build();

        HttpClient.getInstance().post(url, params, callback);
    }

    @Override
    public void deleteComment(Context context, int commentId, String userId, int type, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteMyComments");

        // commentId is an int sent as comment_id, together with user_id, type and token.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("comment_id", commentId)
                .put("user_id", userId)
                .put("type", type)
                .put("token", token)
                .build();

        HttpClient.getInstance().post(url, params, callback);
    }
}
