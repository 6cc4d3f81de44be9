/*
 * Requests coarse location and external-storage write permission together when either one is
 * missing. The result is delivered to the activity's onRequestPermissionsResult under
 * REQUEST_ACCESS_CODE.
 */
package com.telradex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class DyAccessPermission {

    public static int REQUEST_ACCESS_CODE = 1000;

    public static void getAccessLocation(Activity context) {

        // Activity.checkSelfPermission and requestPermissions exist only from API 23.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            context.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ACCESS_CODE);

        }
    }
}
