// Stands in for AMap 3D map's com.amap.api.maps.model.BitmapDescriptor (see com.amap.api.maps.MapView):
// a marker's icon. The map draws nothing, so it keeps what the icon is made of: a bitmap, or the id
// of a drawable resource.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
