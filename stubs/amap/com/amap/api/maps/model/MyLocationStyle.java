// Stands in for AMap 3D map's com.amap.api.maps.model.MyLocationStyle (see com.amap.api.maps.MapView):
// the app only names the type (its map holders answer null).
package com.amap.api.maps.model;

public class MyLocationStyle {
}
