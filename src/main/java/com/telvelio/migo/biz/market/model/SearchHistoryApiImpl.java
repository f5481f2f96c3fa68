/*
 * Implements the search history requests and the shop search within a market. Every method
 * resolves a URL from a fixed ApiUrls key and builds its parameter map with ApiUrls.RequestParams
 * seeded by the Context. It then passes the map and the callback to
 * HttpClient.getInstance().sendRequest. The history methods send the same keys and fields as
 * MarketListApiImpl, so any field change for those endpoints has to be mirrored there. No state is
 * held between calls.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class SearchHistoryApiImpl implements SearchHistoryApi {


    @Override
    public void getHotSearchData(Context context, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getHotSearchData");
        // There are no call-specific fields, so the map holds only what RequestParams builds from
        // the Context.
        Map<String, String> params = new ApiUrls.RequestParams(context).build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-in read. user_id and token identify the user, and type is forwarded
        // unchanged.
        requestParams.add("type", type).add("user_id", user_id).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getNoLoginSearchHistory(Context context, int type, String device, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getNoLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-out read. device replaces user_id and token, neither of which is
        // sent.
        requestParams.add("type", type).add("device", device);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void deleteLoginSearchHistory(Context context, int type, String user_id, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // It sends the same three fields as getLoginSearchHistory. Only the endpoint key separates
        // deleting from reading.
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
        // name is the keyword to store, sent with the signed-in identity fields.
        requestParams.add("type", type).add("user_id", user_id).add("name", name).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void addNoLoginSearchHistory(Context context, int type, String device, String name, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.addNoLoginStateSearchHistory");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the signed-out add. device and name go out, but no token.
        requestParams.add("type", type).add("device", device).add("name", name);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void searchShopsOfMarket(Context context, int page, int pageSize, int market_id, String search_name, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.searchShopsOfMarket");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // market_id selects the market and search_name holds the text. page and pageSize are sent
        // as given (for example 1 and 10) with no check that they are positive.
        requestParams.add("page", page).add("pageSize", pageSize).add("market_id", market_id).add("search_name",search_name);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

}
