// Stands in for the AMap SDK's place database (a web service): the places in amap/places.json on
// the classpath, the nearest of them to a point, and the great-circle distance. Used by the
// location, geocoding, route and POI search stand-ins.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceData {

    public static final class Place {
        public final String name, address, province, city, district, adcode, citycode;
        public final double lat, lng;

        Place(JSONObject o) {
            name = o.getString("name");
            address = o.getString("address");
            province = o.getString("province");
            city = o.getString("city");
            district = o.getString("district");
            adcode = o.getString("adcode");
            citycode = o.getString("citycode");
            lat = o.getDoubleValue("lat");
            lng = o.getDoubleValue("lng");
        }

        /** As the SDK formats it: province, city (left out where it repeats the province), district, address. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + address;
        }

        /** A city given by name (with or without 市), city code or city adcode. */
        public boolean inCity(String c) {
            return city.equals(c) || city.equals(c + "市") || citycode.equals(c)
                    || (adcode.substring(0, 4) + "00").equals(c);
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<>();
            JSONArray array = JSON.parseArray(read("amap/places.json"));
            for (int i = 0; i < array.size(); i++) {
                places.add(new Place(array.getJSONObject(i)));
            }
        }
        return places;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(a));
    }

    private static String read(String name) {
        try (InputStream in = PlaceData.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
