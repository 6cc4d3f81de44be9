// Stands in for AMap 3D map's com.amap.api.maps.model.MarkerOptions (see com.amap.api.maps.MapView):
// what a marker is made from.
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f, anchorV = 1f;
    private boolean draggable, flat, infoWindowEnable = true, perspective;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }
}
