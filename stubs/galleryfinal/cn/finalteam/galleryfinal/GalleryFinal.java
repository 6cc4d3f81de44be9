// Stands in for GalleryFinal's cn.finalteam.galleryfinal.GalleryFinal (no registry serves it). The
// camera and the gallery are screens outside this app, not present here, so every request ends
// in onHanlderFailure, as the real one reports when it cannot open them.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (callback != null) callback.onHanlderFailure(requestCode, "camera not available");
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (callback != null) callback.onHanlderFailure(requestCode, "gallery not available");
    }
}
