// Stand-in for the Baidu map SDK's InfoWindow (its view or image is not drawn).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final LatLng position;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.position = position;
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
