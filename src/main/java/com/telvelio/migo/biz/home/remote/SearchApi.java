/*
 * Declares hot keywords, search history and search calls. History comes in two forms: the login
 * form is keyed by user_id and token, and the no-login form by a device string. Every method
 * answers through an HttpCallback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface SearchApi {

    void getHotSearchKeywords(Context context, HttpCallback cb);

    void getLoginHistory(Context context, int type, String user_id, String token, HttpCallback cb);

    void getNoLoginHistory(Context context, int type, String device, HttpCallback cb);

    void deleteLoginHistory(Context context, int type, String user_id, String token, HttpCallback cb);

    void deleteNoLoginHistory(Context context, int type, String device, HttpCallback cb);

    void addLoginHistory(Context context, int type, String user_id, String name, String token, HttpCallback cb);

    void addNoLoginHistory(Context context, int type, String device, String name, HttpCallback cb);

    void getSearchResults(Context context, String name, double longitude, double latitude, HttpCallback cb);

    /**
     * The paged form of getSearchResults; type picks which result group to page through.
     */
    void getMoreSearchResults(Context context, int page, int pageSize, String searchName, int type, double longitude, double latitude, HttpCallback cb);

}
