/*
 * Brand network calls. Each takes a Context and an HttpClient callback and returns nothing, so
 * results arrive only through the callback.
 */
package com.telvelio.migo.biz.brand.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

public interface BrandApi {
    /**
     * shopIds and brandIds travel as single strings rather than lists, so the caller decides how
     * they are joined.
     */
    void addToTour(Context context, String userId, int marketId, String shopIds, String brandIds, String token, HttpClient.HttpCallback callback);

    void getBrandTypes(Context context, HttpClient.HttpCallback callback);

    void getBrandsByType(Context context, int typeId, int page, int pageSize, int startPrice, int endPrice, HttpClient.HttpCallback callback);

    void searchBrandByName(Context context, String brandName, HttpClient.HttpCallback callback);

    void getResultBySelectedBrands(Context context, int page, int pageSize, double lon, double lat, String userId, String brandIds, String sortName, String sortOrder, HttpClient.HttpCallback callback);

}
