/*
 * Implements the same-name shop request by packing paging, brand id and coordinates into a
 * context-bound RequestParams and sending the built string map as a GET through the shared
 * HttpClient singleton.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.ApiUrls;
import com.telvelio.migo.net.ApiUrls.RequestParams;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.net.HttpClient.HttpCallback;

import java.util.Map;

public class SameNameShopServiceImpl implements SameNameShopService {
    @Override
    public void getSameNameShops(Context context, int pageIndex, final int pageSize, String brand_id, double lon, double lat,  HttpCallback callback) {
        String url = ApiUrls.getUrl("api.v2.action.getSameNameShops");
        RequestParams params = new RequestParams(context);
        params.put("page", pageIndex).put("pageSize", pageSize).put("brand_id",brand_id).put("lon",lon).put("lat",lat);
        Map<String, String> paramMap = params.build();
        // The method returns nothing, and any response is delivered through the given callback.
        HttpClient.getInstance().get(url,paramMap,callback);
    }
}
