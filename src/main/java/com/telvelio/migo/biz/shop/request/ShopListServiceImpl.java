/*
 * Implements shop browsing. Four methods send GET requests through the HttpClient singleton, each
 * resolving its URL from ApiUrls and building parameters through a context-bound RequestParams.
 * getSortOptions answers locally with fixed labels. The network methods return nothing and pass
 * the result to the caller's callback.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.ApiUrls.RequestParams;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopListServiceImpl implements ShopListService {


    @Override
    public void getHotShops(Context context, final int class_id, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getCommonTypeAndHotShops");
        RequestParams params = new RequestParams(context);
        params.put("class_id", class_id);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }
    
    @Override
    public void getAroundFilterData(Context context, final int type, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getAroundShopFilterData");
        RequestParams params = new RequestParams(context);
        // This endpoint takes the filter kind under the key "type", not a class id.
        params.put("type", type);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public List<String> getSortOptions() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls. The labels stay on the device, and getShopList receives its sort through separate
        // sort_name and sort_order arguments.
        List<String> sortOptions = new ArrayList<String>();
        sortOptions.add("人气");
        sortOptions.add("评分");
        sortOptions.add("人均");
        sortOptions.add("距离");
        return sortOptions;
    }

    @Override
    public void getCategoryByClassId(Context context, final int class_id, HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getCategoryByClassId");
        RequestParams params = new RequestParams(context);
        params.put("class_id", class_id);
        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }

    @Override
    public void getShopList(Context context, final int pageIndex, final int pageSize, final int class_id, final double lon, final double lat,
                               final String area_type, final String area_id, final String metro_id, final String airport_id, final String scenicspot_id,
                               final String type_id, final String sort_name, final String sort_order, final int start_price, final int end_price,
                               HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getShop");
        RequestParams params = new RequestParams(context);
        // Every filter is sent on every call. String filters left null or empty are handed to
        // RequestParams as they are. Price bounds go as ints, so a range of 0 to 0 is still sent
        // rather than omitted.
        params.put("class_id", class_id).put("page", pageIndex).put("pageSize", pageSize).put("lon", lon).put("lat", lat)
                    .put("area_type", area_type).put("area_id", area_id).put("metro_id", metro_id).put("airport_id", airport_id).put("scenicspot_id", scenicspot_id)
                    .put("type_id", type_id).put("sort_name", sort_name).put("sort_order", sort_order).put("start_price", start_price).put("end_price", end_price);

        Map<String, String> paramMap = params.build();
        HttpClient.getInstance().get(url,paramMap,callback);
    }
}
