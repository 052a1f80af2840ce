// Stands in for the AMap SDK's AMapLocationClient: reads the newest last-known fix of Android's
// LocationManager (GPS, network, passive), once or at the option's interval, and delivers it on the
// main thread as an AMapLocation with the nearest place's address.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    /** A device searches this long before it reports that no location can be had. */
    private static final long SEARCH_MILLIS = 2000;
    private boolean searched;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate(option.needAddress);
            if (location.getErrorCode() != 0 && !searched) {
                searched = true;
                handler.postDelayed(this, SEARCH_MILLIS);
                return;
            }
            searched = false;
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate(boolean needAddress) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                // Only the last-known fix is read and no location updates are requested, so with
                // no fix already kept by the system this reports failure, unlike the SDK, which
                // runs its own positioning.
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider: try the next one.
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(new Location("lbs"));
            failed.errorCode = 12;
            failed.errorInfo = "no location: location permission or location service is off";
            return failed;
        }
        AMapLocation location = new AMapLocation(best);
        if (needAddress) {
            // The address is that of the nearest place in the place data, not one looked up for
            // the exact position.
            PlaceData.Place place = PlaceData.nearest(best.getLatitude(), best.getLongitude());
            location.address = place.formatAddress();
            location.province = place.province;
            location.city = place.city;
            location.cityCode = place.citycode;
            location.district = place.district;
            location.poiName = place.name;
        }
        return location;
    }
}
