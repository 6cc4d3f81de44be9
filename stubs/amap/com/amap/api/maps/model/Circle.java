// Stands in for AMap 3D map's com.amap.api.maps.model.Circle (see com.amap.api.maps.MapView): a circle
// on the map, as its options describe it.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
