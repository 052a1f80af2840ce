// Stands in for the AMap SDK's PoiItem: one place of the place data.
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceData.Place place;

    public PoiItem(PlaceData.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lng);
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }
}
