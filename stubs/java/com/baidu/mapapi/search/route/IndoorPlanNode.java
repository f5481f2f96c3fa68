// Stand-in for the Baidu map SDK's IndoorPlanNode: a point on a floor.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class IndoorPlanNode {
    private final LatLng location;
    private final String floor;

    public IndoorPlanNode(LatLng location, String floor) {
        this.location = location;
        this.floor = floor;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getFloor() {
        return floor;
    }
}
