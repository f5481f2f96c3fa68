/*
 * Implements the market detail operations by turning each call into exactly one HTTP request.
 * Every method follows the same steps. It resolves the endpoint URL with ApiUrls.getUrl from a
 * fixed key, starts an ApiUrls.RequestParams from the Context and chains add calls for its
 * arguments. It then passes the map from build, together with the caller's callback, to
 * HttpClient.getInstance().sendRequest. The class has no fields, so no call depends on an earlier
 * one. Ints and doubles go straight into add while the built map holds only strings, so
 * RequestParams does the conversion.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class MarketApiImpl implements MarketApi {


    @Override
    public void getMarketDetail(Context context,
                                String market_id, String token, double lon, double lat,
                                HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.marketDetails");
        // A fresh RequestParams is created inside each method and never kept, so parameters from
        // one request cannot carry over into another.
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // token is not sent with this request
        requestParams.add("market_id", market_id).add("lon", lon).add("lat", lat);
        Map<String, String> params = requestParams.build();
        // The method itself returns nothing. Success or failure reaches the caller only through
        // callback.
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void changeCollectionState(Context context, String user_id, String target_id, int type, int state, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.chengeCollectionState");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Unlike getMarketDetail, this request carries the token. type and state go out as the
        // ints given, and this method does not check their range.
        requestParams.add("user_id", user_id).add("target_id", target_id).add("type", type).add("state", state).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void checkCollect(Context context, String user_id, int type, String type_id, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.checkCollect");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // type is an int and type_id is a String. Both go out unchanged with user_id and token,
        // and no value is validated on the client side.
        requestParams.add("user_id", user_id).add("type", type).add("type_id", type_id).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getShopTypesOfMarket(Context context, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.shopTypeOfMarket");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // There are no call-specific fields, so the request carries only what RequestParams builds
        // from the Context.
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void clickPraiseNoLogin(Context context, int comment_id, String device, int type, int state, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.clickPraiseNoLogin");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the logged-out counterpart of clickPraise. device takes the place of user_id and
        // token, and neither of those is sent.
        requestParams.add("comment_id", comment_id).add("device", device).add("type", type).add("state", state);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getFloorOfMarket(Context context, int market_id, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getFloorOfMarket");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Only market_id is added, here as an int rather than the String that getMarketDetail
        // takes.
        requestParams.add("market_id", market_id);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void getBrandsOfMarket(Context context, int page, int pageSize, String type, String type_id, int market_id, String floor, String sort_name, String sort_order, HttpClient.HttpCallback callback) {

        String url = ApiUrls.getUrl("api.v2.action.getBrandOfMarket");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Eight fields are sent. page and pageSize go out as given (for example 2 and 20) with no
        // check that they are positive. The String filters type, type_id, floor, sort_name and
        // sort_order pass through unchanged.
        requestParams.add("page", page).add("pageSize", pageSize).add("type", type).add("type_id", type_id).add("market_id", market_id).add("sort_name", sort_name).add("sort_order", sort_order).add("floor", floor);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);


    }

    @Override
    public void clickPraise(Context context, int comment_id, int type, String user_id, int state, String token, HttpClient.HttpCallback callback) {


        String url = ApiUrls.getUrl("api.v2.action.clickPraise");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // This is the logged-in counterpart of clickPraiseNoLogin. The liker is identified by
        // user_id and token instead of a device string, while comment_id, type and state are sent
        // the same way in both.
        requestParams.add("comment_id", comment_id).add("type", type).add("user_id", user_id).add("state", state).add("token", token);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void recordStatistics(Context context, int id, int type, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.statistics");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Only id and type are sent, with no user, device or token field. The request carries no
        // identity beyond what RequestParams adds from the Context.
        requestParams.add("id", id).add("type", type);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }

    @Override
    public void getMarketComments(Context context, int page, int pageSize, int market_id, String user_id, String device, HttpClient.HttpCallback callback) {

        String url = ApiUrls.getUrl("api.v2.action.marketComment");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Both user_id and device go into the same request. The praise calls send one or the
        // other, but this method never chooses between them and forwards whatever the caller
        // passes.
        requestParams.add("page", page).add("pageSize", pageSize).add("market_id", market_id).add("user_id", user_id).add("device", device);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);

    }
}
