/*
 * Handles the user profile. updateUserInfo sends text fields plus an optional avatar through
 * HttpClient.upload, getUserInfo posts a lookup by user_id, and getGenderOptions builds the local
 * list of choices. The upload path is used even without an avatar, and then the file map is empty.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;
import android.text.TextUtils;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题描述：用户信息API实现类
 */
public class UserInfoApiImpl implements UserInfoApi {

    @Override
    public void updateUserInfo(Context context, String userId, String userName, int gender, String picPath,
                               String birthday, String height, String weight, String income,
                               String jobName, int jobId, String tags, String tagIds,
                               String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.update.uerinfo");

        // 构建请求参数
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("user_name", userName)
                .put("gender", gender)
                .put("birthday", birthday)
                .put("height", height)
                .put("weight", weight)
                .put("income", income)
                .put("job_id", jobId)
                .put("job_name", jobName)
                .put("tags", tags)
                .put("tag_ids", tagIds)
                .put("token", token)
                .build();

        // 构建上传文件（本地路径转File对象）
        Map<String, File> files = new HashMap<>();
        // TextUtils.isEmpty treats null and the empty string alike, so either one leaves out the
        // pic entry; any other string becomes a File even if nothing exists at that path.
        if (!TextUtils.isEmpty(picPath)) {
            files.put("pic", new File(picPath));
        }

        // 调用HttpClient的upload方法上传
        HttpClient.getInstance().upload(url, params, files, callback);
    }

    @Override
    public void getUserInfo(Context context, String userId, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.userinfo");
        Map<String, String> request = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .build();
        HttpClient.getInstance().post(url, request, callback);
    }

    @Override
    public List<String> getGenderOptions() {
        // A new list is built on each call, so a caller may change the one it gets without
        // affecting later calls; index 0 is male and index 1 is female.
        List<String> options = new ArrayList<>();
        options.add("男");
        options.add("女");
        return options;
    }
}
