package com.telradex.utils;

import android.content.Context;

/**
 * Window size in pixels; the login screen keeps the measured width and keyboard height here.
 */
public class DensityUtils {

    public static int WINDOW_WIDTH;
    public static int KEYBOARD_HEIGHT;

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
