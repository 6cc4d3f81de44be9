/*
 * Parses scanned text into a SaoYiSaoType. Text containing "telradex" has that word removed. If
 * the remainder contains "user", which is checked before "group", name is set to that word. The
 * account is whatever remains after removing that word and every "/" and ":". Any other input
 * returns null.
 */
package com.telradex.utils;

import android.util.Log;

import com.telradex.sdk.entities.SaoYiSaoType;

public class SaoYiSaoUtils {
    static String TAG = "SaoYiSaoUtils";

    public static SaoYiSaoType parseInfo(String info) {
        Log.i(TAG, info);
        if (info.contains("telradex")) {

            SaoYiSaoType type = new SaoYiSaoType();
            type.protocal = "telradex";
            String tmp = info.replaceAll("telradex", "");

            if (tmp.contains("user")) {
                type.name = "user";
                String accound = tmp.replaceAll("user", "");
                accound = accound.replaceAll("/", "");
                accound = accound.replaceAll(":", "");
                type.account = accound;
                return type;
            }
            // Reached only when tmp has no "user", so text containing both words is parsed as a
            // user.
            if (tmp.contains("group")) {
                type.name = "group";
                String accound = tmp.replaceAll("group", "");
                accound = accound.replaceAll("/", "");
                accound = accound.replaceAll(":", "");
                type.account = accound;
                return type;
            }


        }

        return null;
    }
}
