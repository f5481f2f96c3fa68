/*
 * Declares comment and shop-detail requests: paged comment listing, praising a comment with or
 * without login, loading shop details, and checking or changing whether a user has collected a
 * shop.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface ShopCommentService {

    public void getShopComments(Context context,int page,int pageSize,String user_id ,int shop_id , String device, HttpCallback callback);

    public void clickPraise(Context context,int comment_id ,int type , String user_id ,int state, String token, HttpCallback callback);

    /**
     * The no-login variant identifies the caller by device instead of user_id and token.
     */
    public void clickPraiseNoLogin(Context context,int comment_id ,String device ,int type ,int state, HttpCallback callback);

    public void getShopDetails(Context context,int shop_id, HttpCallback callback);

    public void getBooleanCollectShop(Context context,String user_id ,int type ,int type_id, String token, HttpCallback callback);

    public void changeShopCollectState(Context context,String user_id ,int target_id,int type , int state, String token,HttpCallback callback);

}
