// Stand-in for the Baidu map SDK's PoiSearch: indoor searches answer from the points registered
// with addIndoorPoi (none unless a test or try adds them).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private static final List<PoiIndoorInfo> indoorPois = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static synchronized void addIndoorPoi(String buildingId, String floor, String name, LatLng latLng) {
        PoiIndoorInfo poi = new PoiIndoorInfo();
        poi.bid = buildingId;
        poi.floor = floor;
        poi.name = name;
        poi.latLng = latLng;
        indoorPois.add(poi);
    }

    public static synchronized void clearIndoorPois() {
        indoorPois.clear();
    }

    public static synchronized List<PoiIndoorInfo> getIndoorPois() {
        return Collections.unmodifiableList(new ArrayList<>(indoorPois));
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The building's points whose name contains the keyword, answered on the main thread.
     */
    public boolean searchPoiIndoor(PoiIndoorOption option) {
        final List<PoiIndoorInfo> found = new ArrayList<>();
        for (PoiIndoorInfo poi : getIndoorPois()) {
            // Matching is a case-sensitive substring test on the name within the building, in the
            // order points were added, rather than a query to the SDK's online search service.
            if (poi.bid.equals(option.bid) && poi.name.contains(option.keyword)) {
                found.add(poi);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiIndoorResult(new PoiIndoorResult(found));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
