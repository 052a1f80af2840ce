/*
 * Holds one live driver position as latitude, longitude and bearing. All three are plain doubles
 * with getters and setters and no range checks.
 */
package net.ixtalor.app.lcyc.model;

/**
 * 司机实时位置（STOMP 推送）
 */
public class PointModel {
    private double latitude;
    private double longitude;
    /** 方向角，度 */
    private double bearing;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getBearing() {
        return bearing;
    }

    /**
     * Stored as given; values are not wrapped into 0 to 360 here.
     */
    public void setBearing(double bearing) {
        this.bearing = bearing;
    }
}
