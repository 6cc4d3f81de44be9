/*
 * Static wrappers around a Handler bound to the main looper, so runnables posted from any thread
 * run on the UI thread. removeCallbacks cancels pending posts of that same Runnable instance.
 */
package com.telradex.utils;

import android.os.Handler;
import android.os.Looper;

public class UIRunner {
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private UIRunner() {
    }

    public static void post(Runnable r) {
        uiHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMills) {
        uiHandler.postDelayed(r, delayMills);
    }

    public static void removeCallbacks(Runnable r) {
        uiHandler.removeCallbacks(r);
    }
}
