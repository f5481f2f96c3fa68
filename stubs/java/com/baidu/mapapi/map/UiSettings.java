// Stand-in for the Baidu map SDK's UiSettings (no gestures without rendering).
package com.baidu.mapapi.map;

public class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
