package com.telradex.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telradex.module.db.SP;
import com.telradex.module.imp.OssImp;

import java.util.List;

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

    /** Uploads each file as type/folder/time/index.jpg (OssPutUtils); each answer comes on the activity's thread with the file's URL. */
    public static void uploadFiles(Medium medium, String time, List<String> paths, final FileCallback callback, final Activity activity) {
        for (int i = 0; i < paths.size(); i++) {
            OssPutUtils.put(medium.getType() + "/" + SP.getValue("phone") + "/" + time + "/" + i + ".jpg", paths.get(i), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                    activity.runOnUiThread(() -> callback.callback(request, result, OssImp.INSTANCE.getCompableUrl(request.getObjectKey(), false, 0, 0), true));
                }

                @Override
                public void onFailure(final PutObjectRequest request, ClientException e1, ServiceException e2) {
                    activity.runOnUiThread(() -> callback.callback(request, null, null, false));
                }
            });
        }
    }
}
