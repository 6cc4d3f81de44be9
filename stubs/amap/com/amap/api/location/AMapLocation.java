// Stands in for AMap location's com.amap.api.location.AMapLocation (see AMapLocationClient): a fix of the
// device's providers; error code 0; city and address are AMap's server answers, so they stay empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getCity() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
