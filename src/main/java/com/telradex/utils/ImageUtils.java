package com.telradex.utils;

import android.graphics.Bitmap;

/**
 * Image helpers; ImageEffect hands its filtered bitmaps back through OnDealListener.
 */
public class ImageUtils {

    public interface OnDealListener {
        /**
         * The processed bitmap, or null when processing gave nothing.
         */
        void onResult(Bitmap bitmap);
    }
}
