// Stand-in for the Baidu map SDK's InfoWindow (its view or image is not drawn; a tap on it would call the listener).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final LatLng position;
    private OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.position = position;
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.position = position;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return position;
    }
}
