/*
 * Declares the market list and its filter data. One member returns local labels; the rest send
 * requests and answer through an HttpCallback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.List;

public interface MarketFilterApi {

    /**
     * The only member that returns a value directly instead of through a callback.
     */
    List<String> getFilterLabels();

    /**
     * Except page, pageSize, the coordinates and activity, every filter and sort field is passed
     * as a string.
     */
    void getMarkets(Context context, int page, int pageSize, double longitude, double latitude, String areaType, String areaId,
                    String metroId, String airportId, String scenicSpotId, String typeId, String serviceIds, String featureIds,
                    int activity, String sortName, String sortOrder, HttpCallback cb);

    void getMarketTypes(Context context, HttpCallback cb);

    void getAroundFilterData(Context context, int type, HttpCallback cb);

    void getPopFilterData(Context context, HttpCallback cb);
}
