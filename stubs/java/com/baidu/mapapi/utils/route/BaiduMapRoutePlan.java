// Stand-in for the Baidu map SDK's BaiduMapRoutePlan: hands the route to a map app through an
// ACTION_VIEW intent.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {

    /** Throws ActivityNotFoundException when no app takes the route. */
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(option.start)
                + "&destination=" + point(option.end) + "&mode=transit");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public static void finish(Context context) {
    }

    private static String point(LatLng latLng) {
        return latLng.latitude + "," + latLng.longitude;
    }
}
