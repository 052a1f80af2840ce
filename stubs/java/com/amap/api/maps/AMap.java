// Stands in for the AMap SDK's map object: keeps the camera (target, zoom, screen centre point),
// markers and circles as state, and reports camera changes and the map's loading as the SDK does.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    final MapView view;
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    // The SDK opens on Beijing at zoom 10 until the app moves the camera.
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    private Point centre;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean finishPending;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private LocationSource locationSource;
    private boolean locationActive;

    // Camera moves settle once per looper turn, so several moves in a row report one finish.
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            finishPending = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChangeFinish(getCameraPosition());
            }
        }
    };

    /**
     * This stub's listener interface has no onLocationChanged, so a location source can hand no
     * fixes back to the map, unlike the SDK, whose listener takes each fix for the location layer.
     */
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
    };

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng newTarget = update.target != null ? update.target : target;
        float newZoom = Float.isNaN(update.zoom) ? zoom : update.zoom;
        if (newTarget.latitude == target.latitude && newTarget.longitude == target.longitude && newZoom == zoom) {
            return;
        }
        target = newTarget;
        zoom = newZoom;
        cameraChanged(true);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPointToCenter(int x, int y) {
        centre = new Point(x, y);
        view.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, view, options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, view, options);
        circles.add(circle);
        view.postInvalidate();
        return circle;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /**
     * The location flag, style and type are only stored here, because this stub draws no location
     * layer, unlike the SDK.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** The screen point the camera target is drawn at: the set centre point, or the view's middle. */
    Point centrePoint() {
        return centre != null ? centre : new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Called by MapView once it is laid out. */
    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    /** A finger drag of (dx, dy) pixels; the map follows the finger. */
    void panBy(float dx, float dy) {
        Point c = centrePoint();
        target = projection.fromScreenLocation(new Point(Math.round(c.x + dx), Math.round(c.y + dy)));
        cameraChanged(false);
    }

    void panFinished() {
        cameraChanged(true);
    }

    void destroy() {
        handler.removeCallbacks(finish);
        cameraChangeListener = null;
        mapLoadedListener = null;
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void cameraChanged(boolean settled) {
        view.postInvalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
        if (settled && !finishPending) {
            finishPending = true;
            handler.post(finish);
        }
    }
}
