// Stands in for AMap 3D map's com.amap.api.maps.MapView: the library draws the map with its native
// engine (libAMapSDK_MAP, an Android .so) on a GL surface, neither of which a desktop JVM under
// Robolectric has (there the camera is never moved and no camera change is reported). This view
// draws nothing; its AMap keeps the map's state (camera, markers, circles, listeners, zoom limits).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    // The lifecycle calls drive the GL surface and the engine's resources in the library; here there
    // are none.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
