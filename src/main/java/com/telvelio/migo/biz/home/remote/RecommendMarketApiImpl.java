/*
 * Implements the recommended-market fetch. It builds paging and coordinate parameters with
 * ApiUrls.RequestParams and passes them with the callback to the shared HttpClient.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

/**
 * 推荐商场api
 */
public class RecommendMarketApiImpl implements RecommendMarketApi {

    /**
     * 获取推荐商场
     */
    @Override
    public void getRecommendMarkets(Context context, int page, int pageSize, double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getRecommendMarketList");
        // Unlike MarketEventApiImpl, no type key is sent; only the page, pageSize, lon and lat
        // keys are added.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, params, cb);

    }
}
