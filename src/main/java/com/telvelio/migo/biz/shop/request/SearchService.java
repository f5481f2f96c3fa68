/*
 * Declares the search requests: fetching hot search data, searching shops, and getting, adding or
 * deleting search history. Each history operation comes in two variants. The no-login variant
 * identifies the caller by a device string. The login variant uses user_id plus token. Every
 * request reports through a callback rather than a return value.
 */
package com.telvelio.migo.biz.shop.request;

import android.content.Context;

import com.telvelio.migo.net.HttpClient.HttpCallback;

public interface SearchService {
    public void getHotSearchData(Context context, HttpCallback callback);
    
    public void getNoLoginSearchHistory(Context context, final int type, String device, HttpCallback callback);
    
    public void getLoginSearchHistory(Context context, final int type, String user_id, String token, HttpCallback callback);
    
    public void addLoginSearchHistory(Context context, final int type, String user_id,String name, String token, HttpCallback callback);
    
    public void addNoLoginSearchHistory(Context context, final int type, String device,String name, HttpCallback callback);
    
    public void deleteNoLoginSearchHistory(Context context, final int type, String device, HttpCallback callback);

    public void deleteLoginSearchHistory(Context context, final int type, String user_id, String token, HttpCallback callback);

    /**
     * The keyword is sent under a different key by the implementation, and paging, class_id and
     * coordinates travel with it.
     */
    public void searchShop(Context context, int pageIndex, final int pageSize, final int class_id, String keyword, double lon, double lat, HttpCallback callback);
}
