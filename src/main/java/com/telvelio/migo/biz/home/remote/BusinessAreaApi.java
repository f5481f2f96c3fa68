/*
 * Declares two lookups of business areas. Both take the caller's longitude and latitude and return
 * nothing, so any reply comes back only through the HttpCallback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface BusinessAreaApi {

    void getMarketsOfBusinessArea(Context context, int id, double longitude, double latitude, HttpCallback cb);

    void getAllBusinessAreas(Context context, double longitude, double latitude, HttpCallback cb);

}
