// Stands in for the AMap SDK's Projection: one plain projection around the camera target at the
// current zoom (256 px per 360 degrees of longitude at zoom 0, latitude scaled as Mercator is locally).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double k = pixelsPerDegree();
        Point c = map.centrePoint();
        return new Point((int) Math.round(c.x + (latLng.longitude - map.target.longitude) * k),
                (int) Math.round(c.y - (latLng.latitude - map.target.latitude) * k / cosLat()));
    }

    public LatLng fromScreenLocation(Point point) {
        double k = pixelsPerDegree();
        Point c = map.centrePoint();
        return new LatLng(map.target.latitude - (point.y - c.y) * cosLat() / k,
                map.target.longitude + (point.x - c.x) / k);
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    private double cosLat() {
        return Math.cos(Math.toRadians(map.target.latitude));
    }
}
