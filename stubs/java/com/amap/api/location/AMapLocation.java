// Stands in for the AMap SDK's AMapLocation: an Android Location with the address of the nearest
// place in the place data; error code 0 on success, 12 when no location could be had.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    // A failed fix carries an empty address and no city data.
    String address = "";
    String province;
    String city;
    String cityCode;
    String district;
    String poiName;

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }
}
