/*
 * Declares the statistics, card-detail, collect and praise calls. Every method takes a Context and
 * an HttpCallback and returns void, so results arrive only through the callback.
 */
package com.telvelio.migo.biz.home.remote;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface CollectApi {

    void getStatistics(Context context, int targetId, int statisticsType, HttpCallback cb);

    /**
     * Sends guideId as "id" to its own statistics endpoint.
     */
    void getShoppingGuideStatistics(Context context, int guideId, HttpCallback cb);

    void getCardDetails(Context context, int cardId, double longitude, double latitude, HttpCallback cb);

    /**
     * The implementation always sends type 2 here; changeShopCollectStateByType is the variant
     * where the caller chooses the type.
     */
    void changeShopCollectState(Context context, String userId, int typeId, int state, String token, HttpCallback cb);

    void changeShopCollectStateByType(Context context, String userId, int typeId, int type, int state, String token, HttpCallback cb);

    void changeCardPraiseState(Context context, String userId, int cardId, int state, String token, HttpCallback cb);

    /**
     * Like changeShopCollectState, the implementation fixes the type at 2, but it sends the id
     * under a different key.
     */
    void checkCollect(Context context, String userId, int typeId, String token, HttpCallback cb);

    void getCardPraiseState(Context context, String user_id, int cardId, String token, HttpCallback cb);
}
