// Stands in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage: the library filters on the GPU
// (OpenGL ES 2.0 through EGL, which a desktop JVM under Robolectric has not: its constructor throws).
// Without GL no filter is applied: the result is a copy of the image as it was set.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new ARGB_8888 bitmap of the image, unfiltered. */
    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
