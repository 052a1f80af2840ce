// Stands in for the AMap SDK's AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    boolean needAddress = true;
    long interval = 2000;
    private boolean locationCacheEnable = true;
    private boolean sensorEnable;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    // Every fix is read afresh from the LocationManager, so there is no cache to switch.
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }

    // No sensors are read for the bearing; the LocationManager's fix carries it.
    public AMapLocationClientOption setSensorEnable(boolean enable) {
        sensorEnable = enable;
        return this;
    }
}
