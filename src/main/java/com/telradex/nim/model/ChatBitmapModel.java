/*
 * Extends ChatModel with an image: a Uri for the bitmap, a string for its scaled form, and a
 * BitmapSize holding width and height. Accessors only store and return the fields, with no checks
 * or derived values.
 */
package com.telradex.nim.model;

import android.net.Uri;

public class ChatBitmapModel extends ChatModel {

    private Uri bitmap;

    private String scaleBitmap;
    private BitmapSize bitmapSize;

    public Uri getBitmap() {
        return bitmap;
    }

    public void setBitmap(Uri bitmap) {
        this.bitmap = bitmap;
    }

    public String getScaleBitmap() {
        return scaleBitmap;
    }

    public void setScaleBitmap(String scaleBitmap) {
        this.scaleBitmap = scaleBitmap;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public void setBitmapSize(BitmapSize bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    /**
     * Plain width and height pair; this code fixes no unit for them.
     */
    public static class BitmapSize {
        public int width;
        public int height;
    }
}
