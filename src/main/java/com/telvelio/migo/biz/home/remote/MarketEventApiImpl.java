/*
 * Implements the paged market-event fetch. It builds page, pageSize, type and coordinates into a
 * RequestParams map and sends it, with the callback, through the shared HttpClient.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class MarketEventApiImpl implements MarketEventApi {

    @Override
    public void getMarketEvents(Context context, int page, int pageSize, double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getMarketEventList");
        // type is always 0, so a caller of this method cannot ask for any other event type.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("type", 0)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }
}
