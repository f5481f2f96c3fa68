/*
 * Lists and deletes trips. Both methods turn their arguments into a string map with RequestParams
 * and post it through HttpClient, so results reach the caller only through the callback.
 */
package com.telvelio.migo.biz.mine.api;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

/**
 * 问题描述：行程API实现类
 */
public class TourApiImpl implements TourApi {

    @Override
    public void getMyTours(Context context, int page, int pageSize, double lon, double lat, String userId, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.mytours");

        // The coordinates are doubles passed straight into put; they are not rounded or
        // range-checked here.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("lon", lon)
                .put("lat", lat)
                .put("user_id", userId)
                .put("token", token)
                .build();

        HttpClient.getInstance().post(url, params, callback);
    }

    @Override
    public void deleteTour(Context context, int tripId, int userId, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteMyTours");

        // Here userId is an int rather than a String, so trip_id and user_id are both sent as
        // numbers.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("trip_id", tripId)
                .put("user_id", userId)
                .put("token", token)
                .build();

        HttpClient.getInstance().post(url, params, callback);
    }
}
