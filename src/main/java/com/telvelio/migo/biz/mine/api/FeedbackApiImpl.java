/*
 * Submits feedback in one upload: text fields go into a string map, each local image path becomes
 * a File keyed by its position, and both maps go to HttpClient.upload with the caller's callback.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题描述：反馈接口实现类
 */
public class FeedbackApiImpl implements FeedbackApi {

    @Override
    public void submitFeedback(Context context, String userId, int type, String content, String phone,
                               List<String> picPaths, String token, HttpClient.HttpCallback callback) {
        // 1. 获取接口地址
        String url = ApiUrls.getUrl("api.v2.action.feedback");

        // 2. 构建文本参数
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("type", type)
                .put("content", content)
                .put("phone", phone)
                .put("token", token)
                .build();

        // 3. 处理图片：本地路径→File对象
        Map<String, File> files = new HashMap<>();
        // picPaths must be non-null because size() is called on it; an empty list skips the loop,
        // and upload then receives an empty file map.
        if (picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                String path = picPaths.get(i);
                File file = new File(path);
                // Keys follow list position, so the paths [a.jpg, b.jpg] give pic0 and pic1; a
                // repeated path still gets its own key.
                files.put("pic" + i, file); // 多图按索引区分
            }
        }

        // 4. 调用HttpClient上传接口
        HttpClient.getInstance().upload(url, params, files, callback);
    }
}
