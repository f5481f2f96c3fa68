/*
 * Declares two market requests for the map screen. One is a paged list by coordinates, and the
 * other a name search around given coordinates.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

public interface MarketMapApi {

    void getMarketMapList(Context context,
                              int page, int pageSize, double lon, double lat, HttpClient.HttpCallback callback);

    void searchMapMarket(Context context, double lon, double lat, String search_name,
                              HttpClient.HttpCallback callback);
}
