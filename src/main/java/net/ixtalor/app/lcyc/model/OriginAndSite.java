/*
 * Describes a picked place: a display name, address, province, city, county and a nested
 * Coordinate with latitude and longitude. Both classes are Serializable so the whole object can
 * travel as one value. Coordinate must be Serializable too, or writing an OriginAndSite with a
 * coordinate set would fail.
 */
package net.ixtalor.app.lcyc.model;

import java.io.Serializable;

/**
 * 选择的地址（出发地或目的地），由选择地址页面放在结果的 "model" 里返回
 */
public class OriginAndSite implements Serializable {
    private String name;
    private String address;
    private String province;
    private String city;
    private String county;
    /**
     * Null until set; check it before reading lat or lng.
     */
    private Coordinate coordinate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * 经纬度
     */
    public static class Coordinate implements Serializable {
        /**
         * Both default to 0 when never set, so an unset coordinate reads as the point 0,0.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
