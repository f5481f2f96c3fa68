/*
 * Implements the business-area lookups. Each method gets an endpoint from ApiUrls.getUrl and
 * builds a string map with ApiUrls.RequestParams tied to the Context. It then hands the URL, map
 * and callback to the shared HttpClient instance. No method keeps state between calls, so the two
 * can be called in any order.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

/**
 * 商圈api实现
 */
@SuppressWarnings("unused")
public class BusinessAreaApiImpl implements BusinessAreaApi {

    @Override
    public void getAllBusinessAreas(Context context, double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getAllBusinessArea");
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getMarketsOfBusinessArea(Context context, int id, double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getMarketsOfBusinessArea");
        // Sends the same lon and lat keys as getAllBusinessAreas, plus the id argument under
        // area_id to pick a single area.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("lon", longitude)
                .put("lat", latitude)
                .put("area_id", id)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }
}
