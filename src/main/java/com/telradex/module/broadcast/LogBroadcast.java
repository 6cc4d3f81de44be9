/*
 * When a broadcast arrives, uploads the local log file through OssPutUtils under an object key
 * built from the device brand, the system version and the current GMT time.
 */
package com.telradex.module.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.telradex.utils.OssPutUtils;
import com.telradex.utils.SystemUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Takes no notice of the intent's action or extras; every delivery triggers one upload.
 */
public class LogBroadcast extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        // Puts the key under logs/android/. Date.toGMTString() has one-second resolution, so two
        // broadcasts in the same second produce the same key.
        String objectKey = "logs/android/android-" + SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemVersion() + "-" + new Date().toGMTString() + ".log";
        // Reads <external storage>/telradex/Log/telradex.log; lowercasing with a fixed locale keeps
        // the file name locale-independent.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "telradex" + File.separator +"Log"+ File.separator + "telradex".toLowerCase(Locale.CHINA) + ".log";

        // The outcome is handled only through this listener.
        OssPutUtils.upload(objectKey,filePath,new OssPutUtils.UploadListener(){
            // Success has no follow-up action.
            @Override
            public void onSuccess() {

            }

            // Both failure kinds, client and service, are received here and left without handling.
            @Override
            public void onError(ClientException e1, ServiceException e2) {

            }
        });
    }
}
