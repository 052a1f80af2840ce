/*
 * Holds one city's name, adcode and city code, and is Parcelable so it can be written to a Parcel.
 * writeToParcel and the Parcel constructor must handle the three strings in the same order, or the
 * fields come back swapped.
 */
package net.ixtalor.app.lcyc.poisearch.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One city of the city list (assets/cities.json): its name, adcode and phone area code (the
 * AMap city code).
 */
public class CityModel implements Parcelable {
    private String city;
    private String adcode;
    private String citycode;

    /**
     * Used where the fields are filled afterwards through the setters.
     */
    public CityModel() {
    }

    protected CityModel(Parcel in) {
        city = in.readString();
        adcode = in.readString();
        citycode = in.readString();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(adcode);
        dest.writeString(citycode);
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };
}
