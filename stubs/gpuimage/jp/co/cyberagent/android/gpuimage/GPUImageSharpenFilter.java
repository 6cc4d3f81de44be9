// Stands in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter (a GL shader; GL is
// not here, see GPUImage): keeps its sharpness.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
