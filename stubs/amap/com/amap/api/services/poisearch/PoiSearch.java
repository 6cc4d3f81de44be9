// Stands in for AMap search's com.amap.api.services.poisearch.PoiSearch (README: stubs/amap). The library asks AMap's
// web service, which can't be had; this one finds the places named by the keywords (in the query's city) with the
// device's own geocoder (android.location.Geocoder) off the main thread, and hands them to the listener on the main
// thread with AMap's success code 1000 (1804, AMap's network error, when the device's geocoder can't be reached).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = 1000;
            try {
                List<Address> found = Geocoder.isPresent()
                        ? new Geocoder(context, Locale.CHINA).getFromLocationName(query.city + query.keywords, 20) : null;
                if (found != null) for (Address a : found) pois.add(item(a));
            } catch (IOException e) {
                code = 1804;
            }
            final int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onPoiSearched(new PoiResult(pois), rCode);
            });
        }).start();
    }

    private static PoiItem item(Address a) {
        String title = a.getFeatureName() != null ? a.getFeatureName() : "";
        String street = (a.getThoroughfare() != null ? a.getThoroughfare() : "") + (a.getSubThoroughfare() != null ? a.getSubThoroughfare() : "");
        String snippet = street.isEmpty() ? title : street;
        PoiItem item = new PoiItem(String.valueOf(title.hashCode()), new LatLonPoint(a.getLatitude(), a.getLongitude()), title, snippet);
        item.setProvinceName(a.getAdminArea() != null ? a.getAdminArea() : "");
        item.setCityName(a.getLocality() != null ? a.getLocality() : "");
        item.setAdName(a.getSubLocality() != null ? a.getSubLocality() : "");
        return item;
    }

    public static class Query {
        private final String keywords;
        private final String type;
        private final String city;

        public Query(String keywords, String type, String city) {
            this.keywords = keywords;
            this.type = type;
            this.city = city == null ? "" : city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
