/*
 * Implements the comment and shop-detail requests with the same steps in each method. It looks up
 * the endpoint URL in ApiUrls, fills a context-bound RequestParams, builds it into a string map
 * and sends a GET through the HttpClient singleton with the caller's callback. The class holds no
 * fields, so its calls share no state here.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.ApiUrls.RequestParams;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class ShopCommentServiceImpl implements ShopCommentService{


    @Override
    public void getShopComments(Context context, int page, int pageSize, String user_id, int shop_id, String device, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShopComment");
        RequestParams params = new RequestParams(context);
        // Both user_id and device go out in this one request. The praise calls instead split these
        // into separate login and no-login methods.
        params.put("user_id", user_id).put("page", page).put("pageSize",pageSize).put("shop_id",shop_id).put("device",device);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void clickPraise(Context context, int comment_id, int type, String user_id, int state, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.clickPraise");
        RequestParams params = new RequestParams(context);
        // state and type are forwarded as given. This method neither checks nor toggles them.
        params.put("comment_id", comment_id).put("type", type).put("user_id",user_id).put("state",state).put("token",token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void clickPraiseNoLogin(Context context, int comment_id, String device, int type, int state, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.clickPraiseNoLogin");
        RequestParams params = new RequestParams(context);
        // Same keys as clickPraise except that device replaces user_id and token.
        params.put("comment_id", comment_id).put("device", device).put("type",type).put("state",state);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void getShopDetails(Context context, int shop_id, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShopDetails");
        RequestParams params = new RequestParams(context);
        // Only shop_id is added, and no user identity or token goes with the detail request.
        params.put("shop_id", shop_id);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void getBooleanCollectShop(Context context, String user_id, int type, int type_id, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getBooleanCollectShop");
        RequestParams params = new RequestParams(context);
        // The shop being checked is sent under type_id. changeShopCollectState sends its shop
        // under target_id instead, so the two endpoints expect different key names.
        params.put("user_id", user_id).put("type", type).put("type_id",type_id).put("token",token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void changeShopCollectState(Context context, String user_id, int target_id, int type, int state, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.changeShopCollectState");
        RequestParams params = new RequestParams(context);
        // The wanted state is sent directly, and the current one is not read first. Any toggle
        // logic must pair this with getBooleanCollectShop on the caller's side.
        params.put("user_id", user_id).put("target_id", target_id).put("type",type).put("state",state).put("token",token);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }
}
