// Stand-in for the Baidu map SDK's BaiduMap: keeps status, overlays, info window and indoor state
// and tells the listeners about changes; nothing is drawn. A building's indoor map is known from
// the points registered with PoiSearch.addIndoorPoi.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BaiduMap {
    // Indoor maps show from this zoom on, for a building with a point this close to the centre.
    private static final float INDOOR_MIN_ZOOM = 17;
    private static final double INDOOR_RANGE_M = 200;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private MyLocationData locationData;
    private boolean indoorEnabled;
    private MapBaseIndoorMapInfo indoorInfo;
    private String indoorFloor;
    private boolean destroyed;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnBaseIndoorMapListener indoorListener;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves at once; the listeners hear of it before this returns. */
    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Moves when the main thread next runs, as an animation would end later. */
    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) changeStatus(update);
            }
        });
    }

    private void changeStatus(MapStatusUpdate update) {
        MapStatus old = status;
        status = update.applyTo(old);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        updateIndoor();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /**
     * Ignored in this stub; the real map turns its location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Ignored in this stub; the real map applies this style to the location marker.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
        updateIndoor();
    }

    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        indoorListener = listener;
    }

    public boolean isBaseIndoorMapMode() {
        return indoorInfo != null;
    }

    /** Shows another floor of the building on screen; other buildings and floors are ignored. */
    public void switchBaseIndoorMapFloor(String floor, String buildingId) {
        if (indoorInfo != null && indoorInfo.getID().equals(buildingId) && indoorInfo.getFloors().contains(floor)) {
            indoorFloor = floor;
        }
    }

    public String getIndoorFloor() {
        return indoorFloor;
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    // Enters the building nearest the centre, or leaves indoor mode, telling the listener only
    // when the building changes.
    private void updateIndoor() {
        String building = null;
        if (indoorEnabled && status.zoom >= INDOOR_MIN_ZOOM) {
            double best = INDOOR_RANGE_M;
            for (PoiIndoorInfo poi : PoiSearch.getIndoorPois()) {
                double distance = DistanceUtil.getDistance(status.target, poi.latLng);
                if (distance <= best) {
                    best = distance;
                    building = poi.bid;
                }
            }
        }
        String current = indoorInfo != null ? indoorInfo.getID() : null;
        if (building == null ? current == null : building.equals(current)) return;
        if (building == null) {
            indoorInfo = null;
            indoorFloor = null;
        } else {
            Set<String> floors = new LinkedHashSet<>();
            for (PoiIndoorInfo poi : PoiSearch.getIndoorPois()) {
                if (building.equals(poi.bid)) floors.add(poi.floor);
            }
            indoorInfo = new MapBaseIndoorMapInfo(building, new ArrayList<>(floors));
            indoorFloor = indoorInfo.getFloors().get(0);
        }
        if (indoorListener != null) indoorListener.onBaseIndoorMapMode(indoorInfo != null, indoorInfo);
    }
}
