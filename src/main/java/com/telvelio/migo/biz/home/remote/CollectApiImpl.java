/*
 * Implements the collect, praise, statistics and card-detail calls. Each method follows the same
 * three steps: resolve an endpoint name through ApiUrls.getUrl, build a parameter map with
 * ApiUrls.RequestParams bound to the Context, and pass the URL, map and callback to the shared
 * HttpClient instance. No fields are held, so calls are independent of each other. Methods that
 * act for a signed-in user add user_id and token to the map.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

@SuppressWarnings("unused")
public class CollectApiImpl implements CollectApi {

    @Override
    public void getStatistics(Context context, int targetId, int statisticsType, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.statistics");
        // Uses the same endpoint and the same id and type keys as HomeApiImpl.getStatistics, so
        // the two produce the same request for the same numbers.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("id", targetId)
                .put("type", statisticsType)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    // 导购统计
    @Override
    public void getShoppingGuideStatistics(Context context, int guideId, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.statisticsShoppingGuide");
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("id", guideId)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }


    @Override
    public void getCardDetails(Context context, int cardId, double longitude, double latitude,
                               HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.cardDetails");
        // Sends the card id under id together with the caller's lon and lat.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("id", cardId)
                .put("lon", longitude)
                .put("lat", latitude)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void changeShopCollectState(Context context, String userId, int typeId, int state, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.changeShopCollectState");
        // typeId goes out as target_id and type is fixed at 2. For example,
        // changeShopCollectState(c, u, 7, 1, t, cb) builds the same keys and values as
        // changeShopCollectStateByType(c, u, 7, 2, 1, t, cb), apart from the order in which they
        // are put.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("target_id", typeId)
                .put("token", token)
                .put("type", 2)
                .put("state", state)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void changeShopCollectStateByType(Context context, String userId, int typeId, int type, int state, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.changeShopCollectState");
        // Same endpoint and keys as changeShopCollectState, but type comes from the caller instead
        // of being fixed at 2.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("target_id", typeId)
                .put("type", type)
                .put("state", state)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void changeCardPraiseState(Context context, String userId, int cardId, int state, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.changeCardPraiseState");
        // Unlike the collect calls, the map has no type key; the card id goes under target_id.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("target_id", cardId)
                .put("state", state)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void checkCollect(Context context, String userId, int typeId, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.checkCollect");
        // Here the id goes under type_id rather than target_id as in changeShopCollectState. type
        // is again fixed at 2.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("type_id", typeId)
                .put("type", 2)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

    @Override
    public void getCardPraiseState(Context context, String userId, int cardId, String token, HttpCallback cb) {
        String url = ApiUrls.getUrl("api.v2.action.getCardPraiseState");
        // cardId is sent under type_id, as in checkCollect, and no type key is added.
        Map<String, String> p = new ApiUrls.RequestParams(context)
                .put("user_id", userId)
                .put("type_id", cardId)
                .put("token", token)
                .build();
        HttpClient.getInstance().request(url, p, cb);
    }

}
