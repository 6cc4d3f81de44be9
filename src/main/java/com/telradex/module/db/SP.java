package com.telradex.module.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.telradex.im.nim.DemoCache;

/**
 * Small user values (name, head image, phone, lock state ...) kept in the "sp" preference file.
 * {@link #getString} answers "" for a missing key, {@link #getValue} null.
 */
public class SP {

    private static SharedPreferences sp() {
        return DemoCache.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static String getValue(String key) {
        return sp().getString(key, null);
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
