/*
 * Publishes a market comment as a single upload. The text, identity and four score fields go into
 * a string map built by ApiUrls.RequestParams. Each path in imgs becomes a File entry in a second
 * map. Both maps and the callback are handed to HttpClient.getInstance().upload.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布评论接口实现类
 */
public class MarketCommentSubmitterImpl implements MarketCommentSubmitter {


    @Override
    public void sendMarketComment(Context context,
                                  String user_id, String market_id, List<String> imgs,
                                  String remark,
                                  String brand_score, String total_score, String envm_score, String service_score, String token, HttpClient.HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.sendMarketComment");
        ApiUrls.RequestParams requestParams = new ApiUrls.RequestParams(context);
        requestParams.add("user_id", user_id)
                .add("market_id", market_id)
                .add("remark", remark)
                .add("brand_score", brand_score)
                .add("total_score", total_score)
                .add("envm_score", envm_score)
                .add("service_score", service_score)
                .add("token", token);

        Map<String, String> params = requestParams.build();
        Map<String, File> files = new HashMap<>();
        // If imgs is null, size() throws a NullPointerException. An empty list adds nothing, so
        // upload receives an empty file map.
        if (imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                // Keys follow list position, so two paths give file0 and file1. new File only
                // wraps the path, so a missing file goes unnoticed here.
                files.put("file" + i, new File(imgs.get(i)));
            }
        }

        HttpClient.getInstance().upload(url, params, files, callback);

    }

}
