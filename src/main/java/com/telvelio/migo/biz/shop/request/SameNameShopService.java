/*
 * Declares one request for shops of a given brand near a longitude and latitude, with paging,
 * whose answer arrives through a callback.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface SameNameShopService {
    public void getSameNameShops(Context context, int pageIndex, final int pageSize, String brand_id, double lon, double lat, HttpCallback callback);
}
