// Stands in for AMap 3D map's com.amap.api.maps.UiSettings (controls of the native map, see MapView):
// keeps the switches the app sets.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true, tiltGestures = true;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
