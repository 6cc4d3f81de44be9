// Stands in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageFilter (a GL shader program in the
// library; GL is not here, see GPUImage): the type GPUImage.setFilter takes.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
