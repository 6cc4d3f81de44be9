/*
 * Static JSON helpers that share one Gson instance and recreate it if it is null. fromJson logs
 * the raw JSON at info level before parsing it.
 */
package com.telradex.utils;

import android.util.Log;

import com.google.gson.Gson;

public class GsonHelper {
    static String TAG = "GsonHelper";
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (gson == null) {
            gson = new Gson();
        }
        Log.i(TAG, json);
        return gson.fromJson(json, type);
    }

    public static <T> String toJson(T t) {
        if (gson == null) {
            gson = new Gson();
        }
        // Serializes using the runtime class of t, so a null t throws NullPointerException.
        String json = gson.toJson(t, t.getClass());
        return json;
    }
}
