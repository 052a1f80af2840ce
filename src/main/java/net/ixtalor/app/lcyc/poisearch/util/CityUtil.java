package net.ixtalor.app.lcyc.poisearch.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities the app knows, read once from assets/cities.json; 昆明市 is the default city.
 */
public class CityUtil {
    private static final String CITIES_FILE = "cities.json";
    private static final String DEF_ADCODE = "530100";//昆明市

    private static List<CityModel> sCities;

    /**
     * synchronized, so two first callers do not both read the asset. Every later call returns the
     * same list object.
     */
    public static synchronized List<CityModel> getCityList(Context context) {
        if (sCities == null) {
            try {
                InputStream in = context.getAssets().open(CITIES_FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                // Decoded as UTF-8 so the Chinese city names come through intact.
                sCities = JSON.parseArray(out.toString("UTF-8"), CityModel.class);
            } catch (IOException e) {
                e.printStackTrace();
                sCities = new ArrayList<CityModel>();
            }
        }
        return sCities;
    }

    public static CityModel getDefCityModel(Context context) {
        for (CityModel city : getCityList(context)) {
            // Matched by adcode. Returns null when 530100 is not in the file.
            if (DEF_ADCODE.equals(city.getAdcode())) {
                return city;
            }
        }
        return null;
    }

    /**
     * @param code the city code of a location (phone area code, e.g. "0871") or an adcode
     * @return the city, or null when the list does not hold it
     */
    public static CityModel getCityByCode(Context context, String code) {
        for (CityModel city : getCityList(context)) {
            // Matches either code. If a code appears twice, the first entry in file order wins.
            if (city.getCitycode().equals(code) || city.getAdcode().equals(code)) {
                return city;
            }
        }
        return null;
    }
}
