/*
 * Implements the home-screen and statistics requests. Each method resolves its endpoint through
 * ApiUrls.getUrl, builds parameters with ApiUrls.RequestParams, and hands both to the shared
 * HttpClient with the caller's callback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class HomeApiImpl implements HomeApi {

    @Override
    public void getHome(Context context, String longitude, String latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.home");
        // lon and lat are put as the caller's strings without parsing, so their format is exactly
        // what the caller passed in.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

    @Override
    public void getStatistics(Context context, int marketId, int statisticType, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.statistics");
        // Same endpoint and id and type keys as CollectApiImpl.getStatistics; here the id is a
        // market id.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("id", marketId)
                .put("type", statisticType)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

}
