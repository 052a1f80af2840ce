/*
 * Collects the device's current fix: accuracy, heading, address with province, city, district and
 * place name, coordinates, a device id and a timestamp string. Only address, latitude and
 * longitude have getters. The other fields can be set here but not read back through this class.
 */
package net.ixtalor.app.lcyc.model;

/**
 * 当前定位信息
 */
public class PositionInfo {
    /**
     * Accuracy and angle are floats, while the coordinates below are doubles.
     */
    private float accuracy;
    private String address;
    private float angle;
    private String city;
    private String deviceID;
    private String district;
    /**
     * Latitude and longitude stay 0 until set, and the getters return whatever was last stored.
     */
    private double latitude;
    private double longitude;
    private String poiName;
    private String province;
    /**
     * Kept as text; this class never parses it into a time.
     */
    private String timestamp;

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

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

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
