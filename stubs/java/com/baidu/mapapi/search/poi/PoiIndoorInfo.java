// Stand-in for the Baidu map SDK's PoiIndoorInfo: a place inside a building.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiIndoorInfo {
    /** Building id. */
    public String bid;
    /** Floor id, e.g. F1. */
    public String floor;
    public String name;
    public LatLng latLng;
}
