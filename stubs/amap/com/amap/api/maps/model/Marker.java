// Stands in for AMap 3D map's com.amap.api.maps.model.Marker (see com.amap.api.maps.MapView): a marker
// on the map, its position, title, attached object and whether its info window is shown.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private String title;
    private Object object;
    private boolean infoWindowShown;

    /** A marker made from options, on the map whose markers are map. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** Takes the marker off its map. */
    public void remove() {
        infoWindowShown = false;
        map.remove(this);
    }
}
