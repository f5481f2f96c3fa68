/*
 * Sends the two map-screen market requests. Each resolves an ApiUrls key, fills
 * ApiUrls.RequestParams from the Context and its arguments, and passes the built map and the
 * callback to HttpClient.getInstance().sendRequest.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class MarketMapApiImpl implements MarketMapApi {

    @Override
    public void getMarketMapList(Context context, int page, int pageSize, double lon, double lat, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getMarketMapList");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Unlike searchMapMarket, this call pages its results with page and pageSize and sends no
        // search_name.
        requestParams.add("page", page).add("pageSize", pageSize).add("lon", lon).add("lat", lat);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void searchMapMarket(Context context, double lon, double lat, String search_name, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.searchMapMarket");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // No paging fields are sent, so the client sets no limit on how many results come back.
        requestParams.add("search_name",search_name).add("lon",  lon).add("lat",lat);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

}
