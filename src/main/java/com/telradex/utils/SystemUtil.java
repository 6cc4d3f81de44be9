package com.telradex.utils;

import android.os.Build;

/**
 * The device's brand and Android version.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
