package com.telvelio.migo.indoorview;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.IndoorRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内路线图层: puts an indoor route on the map as one line through its steps, with a marker at
 * the start and at the end.
 */
public class IndoorRouteOverlay {

    private static final int LINE_COLOR = 0xAA3385FF;
    private static final int LINE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private IndoorRouteLine routeLine;

    public IndoorRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setRouteLine(IndoorRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Call setRouteLine first. Each call adds new overlays and does not remove those added before.
     */
    public void addToMap() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        // A route with a single point gets no line, only the two markers on the same spot.
        if (points.size() > 1) {
            baiduMap.addOverlay(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
        }
        baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).title("起点"));
        baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).title("终点"));
    }

    /**
     * Centres the map on the route, zoomed so that its extent fits on screen.
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        // The bounds start at the opposite extremes so that the first point sets all four.
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        // Each zoom level halves the degrees shown; 360 degrees fit at level 0.
        double span = Math.max(maxLat - minLat, maxLon - minLon);
        // Example: a span of 0.01 degrees gives log2(36000) ≈ 15.1. The result is kept between 3
        // and 21, and a span of 0 (one point) zooms to 21.
        float zoom = span <= 0 ? 21 : (float) Math.min(21, Math.max(3, Math.log(360 / span) / Math.log(2)));
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).zoom(zoom).build()));
    }

    /**
     * The entrance and exit of every step in order, without repeating a point.
     */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine == null || routeLine.getAllStep() == null) {
            return points;
        }
        for (IndoorRouteLine.IndoorRouteStep step : routeLine.getAllStep()) {
            // A step with no entrance or exit, or one without a location, adds fewer points rather
            // than failing.
            addPoint(points, step.getEntrace() != null ? step.getEntrace().getLocation() : null);
            addPoint(points, step.getExit() != null ? step.getExit().getLocation() : null);
        }
        return points;
    }

    private void addPoint(List<LatLng> points, LatLng point) {
        if (point == null) {
            return;
        }
        LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
        // Only an exact coordinate match is dropped, so an exit equal to the next step's entrance
        // appears once.
        if (last == null || last.latitude != point.latitude || last.longitude != point.longitude) {
            points.add(point);
        }
    }
}
