/*
 * Declares the shop-browsing requests. These cover hot shops and categories by class id, filter
 * data for nearby shops, and a paged, filtered and sorted shop list, plus a local list of sort
 * option labels.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.List;

public interface ShopListService {
    
    public void getHotShops(Context context, final int class_id, HttpCallback callback);
    
    public void getAroundFilterData(Context context, final int type, HttpCallback callback);

    /**
     * Unlike the other methods this one takes no Context or callback and returns its list
     * directly.
     */
    public List<String> getSortOptions();

    public void getCategoryByClassId(Context context, final int class_id, HttpCallback callback);

    public void getShopList(Context context, final int pageIndex, final int pageSize, final int class_id, final double lon, final double lat,
                               final String area_type, final String area_id, final String metro_id, final String airport_id, final String scenicspot_id,
                               final String type_id, final String sort_name, final String sort_order, final int start_price, final int end_price,
                               HttpCallback callback);
}
