// Stands in for the AMap SDK's Circle: centre and radius (metres) as state, drawn by the MapView.
// The radius may be changed from any thread.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;

public final class Circle {
    private final AMap map;
    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private volatile LatLng center;
    private volatile double radius;

    public Circle(AMap map, View view, CircleOptions options) {
        this.map = map;
        this.view = view;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        view.postInvalidate();
    }

    public void setRadius(double radius) {
        this.radius = radius;
        view.postInvalidate();
    }

    public double getRadius() {
        return radius;
    }

    /** Drawn by the MapView. */
    public void draw(Canvas canvas) {
        LatLng c = center;
        Point p = map.getProjection().toScreenLocation(c);
        // One degree of latitude is about 111195 m on the sphere.
        Point edge = map.getProjection().toScreenLocation(new LatLng(c.latitude + radius / 111195.0, c.longitude));
        float r = p.y - edge.y;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }
}
