/*
 * Declares one paged fetch of market events near a position, answered through an HttpCallback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface MarketEventApi {

    void getMarketEvents(Context context, int page, int pageSize, double longitude, double latitude, HttpCallback cb);

}
