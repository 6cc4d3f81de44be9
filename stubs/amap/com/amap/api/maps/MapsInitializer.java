// Stands in for AMap 3D map's com.amap.api.maps.MapsInitializer (the library's setup for its native
// engine, see MapView): keeps the API key; there is no engine to load.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
