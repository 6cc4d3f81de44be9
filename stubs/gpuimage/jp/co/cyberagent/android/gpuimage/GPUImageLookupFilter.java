// Stands in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter (a GL shader; GL is
// not here, see GPUImage): keeps its lookup table bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }
}
