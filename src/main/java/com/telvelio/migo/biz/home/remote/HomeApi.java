/*
 * Declares the home-screen fetch and a statistics call. Unlike the sibling APIs, getHome takes
 * longitude and latitude as strings.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface HomeApi {
    void getHome(Context context, String longitude, String latitude, HttpCallback cb);

    void getStatistics(Context context, int marketId, int statisticType, HttpCallback cb);
}
