/*
 * Sends the shop listing requests for a market. Each method resolves a fixed ApiUrls key, builds
 * an ApiUrls.RequestParams from the Context plus its arguments, and passes the built map and the
 * callback to HttpClient.getInstance().sendRequest. The class holds no state.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class ShopApiImpl implements ShopApi {

    @Override
    public void getShopCategory(Context context, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShopCategory");
        // getShopCategory takes no market_id, so the request carries only what RequestParams
        // builds from the Context.
        Map<String, String> params = new ApiUrls.RequestParams(context).build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getShopFloor(Context context, int market_id, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShopFloor");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // market_id is the only field, which is the same as in getMarketClassData.
        requestParams.add("market_id", market_id);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }


    @Override
    public void getMarketClassData(Context context, int market_id, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getMarketClassData");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        requestParams.add("market_id", market_id);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

    @Override
    public void getShopsOfMarket(Context context, int page, int pageSize, String type, String type_id, int market_id, String floor, String sort_name, String sort_order, int start_price, int end_price, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShopOfMarket");

        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        // Ten fields are sent. start_price and end_price are ints passed through without being
        // compared, so a range such as 100 to 500 goes out as those two numbers. The String
        // filters and sort fields are forwarded unchanged.
        requestParams.add("page", page)
                .add("pageSize", pageSize)
                .add("type", type)
                .add("type_id", type_id)
                .add("market_id", market_id)
                .add("floor", floor)
                .add("sort_name", sort_name)
                .add("sort_order", sort_order)
                .add("start_price", start_price)
                .add("end_price", end_price);
        Map<String, String> params = requestParams.build();
        HttpClient.getInstance().sendRequest(url, params, callback);
    }

}
