/*
 * Chat model that holds an image as a Uri, a second image reference as a String, and a width and
 * height pair.
 */
package com.telradex.im.nim.model;

import android.net.Uri;

public class ChatBitmapModel extends ChatModel {
    private Uri bitmap;
    /**
     * Stored as a String, unlike bitmap, which is a Uri.
     */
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
     * Plain int pair with no units enforced. Both values are 0 until they are set.
     */
    public static class BitmapSize {
        public int width;
        public int height;
    }
}
