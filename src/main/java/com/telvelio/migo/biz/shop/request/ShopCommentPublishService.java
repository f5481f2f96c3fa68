/*
 * Declares the request that publishes a shop review with scores, remark text, user credentials and
 * a list of local image paths, answered through a callback.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.List;

public interface ShopCommentPublishService {
    
    public void sendShopComment(Context context,String user_id, int shop_id, List<String> path_list, String remarkString, String good_score, String total_score, String envm_score, String service_score, String token, HttpCallback callback);
}
