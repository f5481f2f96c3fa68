/*
 * Each brand call follows the same three steps. It resolves an endpoint from an ApiUrls key,
 * builds a string map with ApiUrls.RequestParams seeded by the Context plus the call's own fields,
 * and passes both to the shared HttpClient instance with the caller's callback. No response is
 * parsed here; the callback receives whatever HttpClient delivers. Ints and doubles go through
 * put, so conversion to the Map<String, String> happens inside RequestParams.
 */
package com.telvelio.migo.biz.brand.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.util.Map;

public class BrandApiImpl implements BrandApi {
    @Override
    public void getBrandTypes(Context context, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.typedata");
        // No call-specific fields are added, so the request carries only what
        // RequestParams(context) builds by itself.
        Map<String, String> params = new ApiUrls.RequestParams(context).build();
        HttpClient.getInstance().request(url, params, callback);
    }

    @Override
    public void getBrandsByType(Context context, int typeId, int page, int pageSize, int startPrice, int endPrice, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getBrandByType");
        ApiUrls.RequestParams builder = new ApiUrls.RequestParams(context);
        // The price bounds are sent exactly as given; nothing here checks that startPrice is below
        // endPrice.
        builder.put("type_id", typeId)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("start_price", startPrice)
                .put("end_price", endPrice);
        Map<String, String> params = builder.build();
        HttpClient.getInstance().request(url, params, callback);
    }

    @Override
    public void searchBrandByName(Context context, String brandName, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.searchBrandByName");
        ApiUrls.RequestParams builder = new ApiUrls.RequestParams(context);
        // Paging is fixed at page 1 with pageSize 10, so callers cannot ask for later pages of
        // name matches.
        builder.put("brand_name", brandName)
                .put("page", 1)
                .put("pageSize", 10);
        Map<String, String> params = builder.build();
        HttpClient.getInstance().request(url, params, callback);
    }

    @Override
    public void getResultBySelectedBrands(Context context, int page, int pageSize, double lon, double lat, String userId, String brandIds, String sortName, String sortOrder, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getResultBySelectedBrands");
        ApiUrls.RequestParams builder = new ApiUrls.RequestParams(context);
        builder.put("page", page)
                .put("pageSize", pageSize)
                .put("lon", lon)
                .put("lat", lat)
                .put("user_id", userId)
                .put("brand_ids", brandIds)
                .put("sort_name", sortName)
                .put("sort_order", sortOrder);
        Map<String, String> params = builder.build();
        HttpClient.getInstance().request(url, params, callback);
    }

    @Override
    public void addToTour(Context context, String userId, int marketId, String shopIds, String brandIds, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.addToTour");
        ApiUrls.RequestParams builder = new ApiUrls.RequestParams(context);
        builder.put("user_id", userId)
                .put("market_id", marketId)
                .put("shop_ids", shopIds)
                .put("brand_ids", brandIds)
                .put("token", token);
        Map<String, String> params = builder.build();
        HttpClient.getInstance().request(url, params, callback);
    }
}
