/*
 * Implements the market list and search history requests. Each method resolves a URL from a fixed
 * ApiUrls key and builds a parameter map from ApiUrls.RequestParams seeded with the Context. It
 * then hands the URL, the map and the callback to HttpClient.getInstance().sendRequest. The
 * history methods use the same keys and fields as SearchHistoryApiImpl, so a field change for one
 * of those endpoints has to be made in both classes to keep them in step. No state is kept between
 * calls.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class MarketListApiImpl implements MarketListApi {


    @Override
    public void getMarkets(Context context, int page, int pageSize, double lon, double lat, String search_name, HttpClient.HttpCallback callback) {

        String url = ApiUrls.getUrl("api.v2.action.getMarket");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // search_name is added on every call, so one endpoint key serves both plain listing and
        // search. lon and lat go out beside the paging fields.
        requestParams.add("page", page)
                .add("pageSize", pageSize)
                .add("lon", lon)
                .add("lat", lat)
                .add("search_name",search_name);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getHotSearchData(Context context, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getHotSearchData");
        // With no call-specific fields, RequestParams is built and consumed in one expression.
        Map<String, String> params = new ApiUrls.RequestParams(context).build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-in form, with identity from user_id and token.
        // getNoLoginSearchHistory sends device instead.
        requestParams.add("type", type).add("user_id", user_id).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getNoLoginSearchHistory(Context context, int type, String device, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getNoLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-out form. Only type and device say whose history is read.
        requestParams.add("type", type).add("device", device);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void deleteLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // It sends the same three fields as getLoginSearchHistory. Only the endpoint key differs,
        // so the key alone decides between reading and deleting.
        requestParams.add("type", type).add("user_id", user_id).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void deleteNoLoginSearchHistory(Context context, int type, String device, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteNoLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // It sends the same fields as getNoLoginSearchHistory, but to the delete endpoint.
        requestParams.add("type", type).add("device", device);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void addLoginSearchHistory(Context context, int type, String user_id, String name, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.addLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // name carries the keyword being added, alongside the same identity fields as the other
        // signed-in history calls.
        requestParams.add("type", type).add("user_id", user_id).add("name", name).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void addNoLoginSearchHistory(Context context, int type, String device, String name, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.addNoLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-out add. device replaces user_id and token, and no token is sent.
        requestParams.add("type", type).add("device", device).add("name", name);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

}
