package com.telvelio.migo.holder;

import java.util.List;

/**
 * Row value: one comment of a shop, held as a market's comment is.
 */
public class ShopInfo extends CommentItem {

    /**
     * Passes every argument through in order; praised becomes praiseState and commentId becomes
     * id.
     */
    public ShopInfo(String avatar, String userName, String time, float score, String content, int praised, int commentId, int praiseCount, List<String> pictures) {
        super(avatar, userName, time, score, content, praised, commentId, praiseCount, pictures);
    }
}
