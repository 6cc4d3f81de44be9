// Stands in for AMap 3D map's com.amap.api.maps.Projection (see MapView): turns map coordinates into
// pixels of the map view and back, Web Mercator with the camera's target at the view's centre (tilt
// and bearing are not drawn here, so they are left out).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] at = world(latLng), centre = world(map.getCameraPosition().target);
        return new Point((int) Math.round(at[0] - centre[0] + map.width / 2.0), (int) Math.round(at[1] - centre[1] + map.height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] centre = world(map.getCameraPosition().target);
        double size = size(), x = centre[0] + point.x - map.width / 2.0, y = centre[1] + point.y - map.height / 2.0;
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    /** The world's width in pixels at the camera's zoom. */
    private double size() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private double[] world(LatLng latLng) {
        double size = size(), sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
