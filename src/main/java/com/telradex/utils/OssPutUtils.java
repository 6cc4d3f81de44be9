package com.telradex.utils;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telradex.data.config.Config;
import com.telradex.module.db.SP;
import com.telradex.module.imp.GeneralImp;
import com.telradex.module.imp.OssImp;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The old object-storage helper, over the program's OSS client (OssImp) and its STS credentials
 * (GeneralImp.initOss). A key is "type/folder/name"; the folder is the one the credentials grant.
 */
public class OssPutUtils {

    public interface UploadListener {
        void onSuccess();

        void onError(ClientException clientExcepion, ServiceException serviceException);
    }

    public static void upload(String key, String path, final UploadListener listener) {
        put(key, path, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e1, ServiceException e2) {
                listener.onError(e1, e2);
            }
        });
    }

    /** Uploads the files one after another as type/folder/time/index.jpg; answers on the activity's thread. */
    public static void uploadFiles(final Medium medium, final String time, final List<String> paths, final UploadListener listener, final Activity activity) {
        next(medium, time, paths, 0, new UploadListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }

            @Override
            public void onError(final ClientException e1, final ServiceException e2) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onError(e1, e2);
                    }
                });
            }
        });
    }

    private static void next(final Medium medium, final String time, final List<String> paths, final int i, final UploadListener listener) {
        if (i == paths.size()) {
            listener.onSuccess();
            return;
        }
        upload(medium.getType() + "/" + SP.getValue("phone") + "/" + time + "/" + i + ".jpg", paths.get(i), new UploadListener() {
            @Override
            public void onSuccess() {
                next(medium, time, paths, i + 1, listener);
            }

            @Override
            public void onError(ClientException e1, ServiceException e2) {
                listener.onError(e1, e2);
            }
        });
    }

    /** Puts one file under the key, in the folder the fresh credentials grant; the callback gets the key's URL in the request. */
    static void put(String key, final String path, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final String[] part = key.split("/", 3);
        GeneralImp.INSTANCE.initOss(Collections.singletonList(part[0]), auth -> {
            if (auth == null) {
                callback.onFailure(null, new ClientException("no storage credentials"), null);
            } else {
                String objectKey = part.length < 3 ? key : part[0] + "/" + Config.INSTANCE.getOSS_ACCESS_DIR() + "/" + part[2];
                OssImp.INSTANCE.getOSS().asyncPutObject(new PutObjectRequest(Config.INSTANCE.getOSS_BUCKET_NAME(), objectKey, path), callback);
            }
            return Unit.INSTANCE;
        });
    }
}
