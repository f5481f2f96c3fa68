// Stand-in for the Baidu map SDK's RouteParaOption.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    public enum EBusStrategyType {
        bus_recommend_way
    }

    LatLng start;
    LatLng end;

    public RouteParaOption startPoint(LatLng start) {
        this.start = start;
        return this;
    }

    public RouteParaOption endPoint(LatLng end) {
        this.end = end;
        return this;
    }

    /** The map app picks its recommended transit route. */
    public RouteParaOption busStrategyType(EBusStrategyType type) {
        return this;
    }
}
