// Stands in for AMap 3D map's com.amap.api.maps.CameraUpdate (see MapView): the camera position a move
// goes to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
