// Stands in for the AMap SDK's MapView: a plain View that draws a solid placeholder with the
// map's circles and markers (no tiles), lets a finger pan the camera and reports when it is laid out.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private static final int BACKGROUND = 0xFFE8E4D8;
    private final AMap map;
    private boolean laidOut;
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble("amap.lat"),
                    savedInstanceState.getDouble("amap.lng")), savedInstanceState.getFloat("amap.zoom")));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.lat", map.target.latitude);
        outState.putDouble("amap.lng", map.target.longitude);
        outState.putFloat("amap.zoom", map.zoom);
    }

    public void onResume() {
        // Nothing renders in the background here, so there is nothing to resume.
    }

    public void onPause() {
        // Nothing renders in the background here, so there is nothing to pause.
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && getWidth() > 0 && getHeight() > 0) {
            laidOut = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Circle circle : map.circles) {
            circle.draw(canvas);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Marker marker : markers) {
            marker.draw(canvas);
        }
    }

    /**
     * Only one-finger panning reaches the camera here; pinch zoom, rotation and fling, which the
     * SDK's MapView supports, change nothing in this stub.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                map.panBy(lastX - event.getX(), lastY - event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.panFinished();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
