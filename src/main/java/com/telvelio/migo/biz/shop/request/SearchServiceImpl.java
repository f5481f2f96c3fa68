/*
 * Implements every search request with the same steps. It looks up the endpoint URL by key in
 * ApiUrls, collects the arguments in a context-bound RequestParams, builds them into a string map
 * and issues a GET through the HttpClient singleton with the caller's callback. The class has no
 * fields, so no state carries from one call to the next.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.ApiUrls.RequestParams;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class SearchServiceImpl implements SearchService {
    @Override
    public void getHotSearchData(Context context, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getHotSearchData");
        RequestParams params = new RequestParams(context);
        // No keys are added here, so the request carries only whatever RequestParams contributes
        // from the context.
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void getLoginSearchHistory(Context context, final int type, String user_id, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        // The history type goes out under the key "type" in all history calls.
        params.put("type", type).put("user_id", user_id).put("token",token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void getNoLoginSearchHistory(Context context, final int type, String device, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getNoLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        // The anonymous variant replaces user_id and token with device, and otherwise matches the
        // login call key for key.
        params.put("type", type).put("device", device);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void deleteLoginSearchHistory(Context context, final int type, String user_id, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        params.put("type", type).put("user_id", user_id).put("token",token);
        Map<String, String> paramMap = params.build();
        // Deletion also goes through get, and only the endpoint key distinguishes it from the
        // matching fetch with the same parameters.
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void deleteNoLoginSearchHistory(Context context, final int type, String device, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.deleteNoLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        params.put("type", type).put("device", device);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void addLoginSearchHistory(Context context, final int type, String user_id,String name, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.addLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        params.put("type", type).put("user_id", user_id).put("name",name).put("token",token);
        Map<String, String> paramMap = params.build();
        // Adding also goes through get rather than upload. The entry text is passed under the key
        // name beside the login credentials.
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void addNoLoginSearchHistory(Context context, final int type, String device,String name, HttpCallback callback) {
       String url = ApiUrls.getUrl("api.v2.action.addNoLoginStateSearchHistory");
        RequestParams params = new RequestParams(context);
        params.put("type", type).put("device", device).put("name",name);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback); 
    }

    @Override
    public void searchShop(Context context, int pageIndex, final int pageSize, final int class_id, String keyword, double lon, double lat, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.searchShop");
        RequestParams params = new RequestParams(context);
        // The keyword argument is sent under the key search_name, not keyword. A maintainer
        // renaming it must keep that key.
        params.put("page", pageIndex).put("pageSize", pageSize).put("search_name",keyword).put("class_id", class_id).put("lon",lon).put("lat",lat);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }
}
