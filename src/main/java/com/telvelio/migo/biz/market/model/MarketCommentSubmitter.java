/*
 * Declares one operation that publishes a market comment with its text, four scores and image file
 * paths. The server's answer arrives through the callback.
 */
package com.telvelio.migo.biz.market.model;

import android.content.Context;

import com.telvelio.migo.net.HttpClient;

import java.util.List;

/**
 * The four scores are passed as Strings, not numbers, and go out unchanged.
 */
public interface MarketCommentSubmitter {
    /**
     * 发布市场评论
     *
     * @param imgs 图片文件路径
     */
    void sendMarketComment(Context context,
                           String user_id, String market_id, List<String> imgs,
                           String remark,
                           String brand_score, String total_score, String envm_score, String service_score,
                           String token, HttpClient.HttpCallback callback);

}
