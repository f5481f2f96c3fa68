package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

import java.util.List;

/**
 * 问题描述：用户信息相关API接口
 */
public interface UserInfoApi {
    /**
     * 用户信息修改接口
     * @param userId 用户ID
     * @param userName 用户名
     * @param gender 性别
     * @param picPath 头像本地路径（可空，空则不上传头像）
     * @param birthday 出生日期
     * @param height 身高
     * @param weight 体重
     * @param income 收入
     * @param jobName 职业名称
     * @param jobId 职业ID
     * @param tags 自定义标签
     * @param tagIds 标签ID
     * @param token 登录令牌
     * @param callback 请求回调
     */
    void updateUserInfo(Context context, String userId, String userName, int gender,
                        String picPath, String birthday, String height, String weight,
                        String income, String jobName, int jobId, String tags,
                        String tagIds, String token, HttpClient.HttpCallback callback);

    /**
     * 根据用户id获取用户信息
     */
    void getUserInfo(Context context, String userId, HttpClient.HttpCallback callback);

    /**
     * 获取性别选项
     * @return 性别选项列表（男、女）
     */
    List<String> getGenderOptions();
}
