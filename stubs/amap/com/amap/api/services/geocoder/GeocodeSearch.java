// Stands in for AMap search's com.amap.api.services.geocoder.GeocodeSearch (README: stubs/amap). The library asks
// AMap's web service, which can't be had; this one names a point with the device's own geocoder
// (android.location.Geocoder) off the main thread, and where the device has no address for it, by its coordinates
// ("北纬31.2304 东经121.4737"). The answer reaches the listener on the main thread with AMap's success code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class GeocodeSearch {
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = new RegeocodeAddress();
            address.setFormatAddress(name(query.getPoint()));
            main.post(() -> {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            });
        }).start();
    }

    private String name(LatLonPoint point) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // the device's geocoder is unreachable: the point is named by its coordinates
            }
        }
        return String.format(Locale.US, "%s%.4f %s%.4f", point.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(point.getLatitude()),
                point.getLongitude() < 0 ? "西经" : "东经", Math.abs(point.getLongitude()));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
