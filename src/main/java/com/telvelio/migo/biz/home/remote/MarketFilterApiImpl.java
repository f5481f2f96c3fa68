/*
 * Supplies the market list screen with sort labels and filter data. getFilterLabels builds its
 * list locally. The other methods each resolve an endpoint with ApiUrls.getUrl, build a map with
 * ApiUrls.RequestParams and send it through the shared HttpClient together with the caller's
 * callback. No state is shared between calls.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketFilterApiImpl implements MarketFilterApi {

    @Override
    public List<String> getFilterLabels() {
        // A new ArrayList is built on each call, so a caller can change its copy without affecting
        // later calls. It holds four labels in a fixed order: distance, popularity, rating and
        // brand count.
        List<String> ls = new ArrayList<>();
        ls.add("距离");
        ls.add("人气");
        ls.add("评分");
        ls.add("品牌数量");
        return ls;
    }

    @Override
    public void getMarkets(Context context, int page, int pageSize, double longitude, double latitude,
                           String areaType, String areaId, String metroId, String airportId, String scenicSpotId, String typeId,
                           String serviceIds, String featureIds, int activity, String sortName, String sortOrder, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getMarket");
        // Each argument maps to one snake_case key, for example scenicSpotId to scenicspot_id and
        // serviceIds to service_ids. The string filters are put unchanged, so any list format
        // inside serviceIds or featureIds must already be in place when passed.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("lon", longitude)
                .put("lat", latitude)
                .put("area_type", areaType)
                .put("area_id", areaId)
                .put("metro_id", metroId)
                .put("airport_id", airportId)
                .put("scenicspot_id", scenicSpotId)
                .put("type_id", typeId)
                .put("service_ids", serviceIds)
                .put("feature_ids", featureIds)
                .put("activity", activity)
                .put("sort_name", sortName)
                .put("sort_order", sortOrder)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

    @Override
    public void getMarketTypes(Context context, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getMarketType");
        // No keys are put, so the request carries only what RequestParams adds for the Context.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

    @Override
    public void getAroundFilterData(Context context, int type, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getAroundFilterData");
        // The caller's type is the only key added here.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .put("type", type)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

    @Override
    public void getPopFilterData(Context context, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getPopFilterData");
        // Like getMarketTypes, this sends no keys of its own.
        Map<String, String> params = new ApiUrls.RequestParams(context)
                .build();
        HttpClient.getInstance().request(url, params, cb);
    }

}
