// Stands in for the AMap SDK's PoiSearch (a web service): the keyword is matched against the names
// and addresses of the place data in the query's city; answered asynchronously on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        /** The city by name (with or without 市), city code or adcode; empty means everywhere. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            // The type is stored but never filters the matches in this stub, unlike AMap, where it
            // limits results to that category.
            this.type = type;
            this.city = city == null ? "" : city.trim();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                for (PlaceData.Place place : PlaceData.all()) {
                    if ((place.name.contains(query.keyword) || place.address.contains(query.keyword))
                            && (query.city.isEmpty() || place.inCity(query.city))) {
                        pois.add(new PoiItem(place));
                    }
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), 1000);
                }
            }
        });
    }
}
