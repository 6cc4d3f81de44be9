/*
 * Extends ChatModel with image data: a full-image URI, a thumbnail path kept as a string, and a
 * stored width and height. Plain getters and setters expose each of these fields.
 */
package com.telradex.model;

import android.net.Uri;

public class ChatBitmapModel extends ChatModel {
    private Uri bitmap;//本地路径

    private String scaleBitmap;//缩略图 本地路径
    private BitmapSize bitmapSize;//宽高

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
     * Width and height are public ints with no unit or bounds enforced here, and both stay zero
     * until they are set.
     */
    public static class BitmapSize {

        public int width;
        public int height;


    }

}
