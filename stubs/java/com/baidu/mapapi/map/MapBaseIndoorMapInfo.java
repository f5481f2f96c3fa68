// Stand-in for the Baidu map SDK's MapBaseIndoorMapInfo: a building and its floors.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public final class MapBaseIndoorMapInfo {
    private final String id;
    private final ArrayList<String> floors;

    MapBaseIndoorMapInfo(String id, ArrayList<String> floors) {
        this.id = id;
        this.floors = floors;
    }

    public String getID() {
        return id;
    }

    public ArrayList<String> getFloors() {
        return floors;
    }
}
