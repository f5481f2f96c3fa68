/*
 * Publishes a shop review as one upload. Text fields and scores go into a string parameter map,
 * and each local image path becomes a File under an indexed key. Both maps then go to HttpClient's
 * upload together with the callback.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.ApiUrls.RequestParams;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCommentPublishServiceImpl implements ShopCommentPublishService{


    @Override
    public void sendShopComment(Context context, String user_id, final int shop_id, final List<String> path_list, final String remark, String good_score,
                                String total_score, String envm_score, String service_score, String token, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.sendShopComment");
        RequestParams params = new RequestParams(context);
        // The four scores arrive as strings and are forwarded unparsed. Any range checking happens
        // outside this method.
        params.put("user_id", user_id).put("shop_id", shop_id).put("remark",remark).put("good_score",good_score).put("total_score",total_score)
                .put("envm_score",envm_score).put("service_score",service_score).put("token",token);
        Map<String, String> paramMap = params.build();
        // attached images are sent as file0, file1, ...
        Map<String, File> fileMap =new HashMap<>();
        // A null path_list throws here. An empty list leaves fileMap empty, so the upload carries
        // no files. Two paths, for example, give keys file0 and file1.
        if(path_list.size()>0){
            for(int i=0;i<path_list.size();i++){
                fileMap.put("file"+i,new File(path_list.get(i)));
            }
        }
        HttpClient.getInstance().upload(url, paramMap, fileMap, callback);
    }
}
