// Stands in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter (a GL shader;
// GL is not here, see GPUImage): keeps its temperature.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
