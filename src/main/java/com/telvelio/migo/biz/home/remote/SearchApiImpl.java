/*
 * Implements hot keywords, search history and search requests. The history methods come in get,
 * delete and add pairs. Each pair has a login variant that sends user_id and token and a no-login
 * variant that sends a device string; each variant has its own endpoint. Every method resolves an
 * endpoint with ApiUrls.getUrl, builds parameters with ApiUrls.RequestParams and sends them with
 * the callback through the shared HttpClient. No fields are kept, so the calls are independent of
 * each other.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class SearchApiImpl implements SearchApi {

    @Override
    public void getHotSearchKeywords(Context context, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getHotSearchData");
        // No keys are put; the request carries only what RequestParams adds for the Context.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getLoginHistory(Context context, int type, String user_id, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getLoginStateSearchHistory");
        // Identifies the user by user_id plus token, with type alongside.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("user_id", user_id)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getNoLoginHistory(Context context, int type, String device, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getNoLoginStateSearchHistory");
        // Without a login, device stands in for user_id and no token is sent.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("device", device)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void deleteLoginHistory(Context context, int type, String user_id, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.deleteLoginStateSearchHistory");
        // Same keys as getLoginHistory; only the endpoint differs.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("user_id", user_id)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void deleteNoLoginHistory(Context context, int type, String device, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.deleteNoLoginStateSearchHistory");
        // Same keys as getNoLoginHistory; only the endpoint differs.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("device", device)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void addLoginHistory(Context context, int type, String user_id, String name, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.addLoginStateSearchHistory");
        // Adds name to the keys of getLoginHistory, so the entry is tied to the same user_id and
        // token.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("user_id", user_id)
                .put("name", name)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void addNoLoginHistory(Context context, int type, String device, String name, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.addNoLoginStateSearchHistory");
        // Adds name to the device-keyed parameters of getNoLoginHistory.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("type", type)
                .put("device", device)
                .put("name", name)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getSearchResults(Context context, String name, double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getSearchResult");
        // name is sent as search_name with the coordinates. No page or type keys are sent.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("search_name", name)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getMoreSearchResults(Context context, int page, int pageSize, String searchName, int type,
                                     double longitude, double latitude, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getMoreSearchResult");
        // Uses the same search_name key as getSearchResults, so the same term can be paged. It
        // adds page, pageSize and type.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("page", page)
                .put("pageSize", pageSize)
                .put("search_name", searchName)
                .put("type", type)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }
}
