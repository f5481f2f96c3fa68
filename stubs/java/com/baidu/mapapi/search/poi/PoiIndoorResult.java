// Stand-in for the Baidu map SDK's PoiIndoorResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiIndoorResult extends SearchResult {
    private final List<PoiIndoorInfo> pois;

    PoiIndoorResult(List<PoiIndoorInfo> pois) {
        // Set only from whether any point matched, not from a code sent by the SDK's search
        // service.
        super(pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.pois = pois;
    }

    public List<PoiIndoorInfo> getmArrayPoiInfo() {
        return pois;
    }
}
