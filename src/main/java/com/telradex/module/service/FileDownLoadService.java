package com.telradex.module.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.telradex.im.session.ShowMultiMessageAdapter;
import com.telradex.sdk.entities.FileModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileDownLoadService extends IntentService {
    private List<FileModel> fileModels;
    Intent intent;
    private int type;
    private String path;
    private LocalBroadcastManager manager;
    private static final String TAG = "FileDownLoadService";
    /**
     * The files to fetch for types 0 to 9, put here by the screen that starts the service (the file
     * pickers' and cloud file lists' fileModels are this list); type 10 reads
     * ShowMultiMessageAdapter.fileModels.
     */
    public static final List<FileModel> downLoadFiles = new ArrayList<>();

    public FileDownLoadService() {
        super("FileDownLoadService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        type = intent.getIntExtra("type", -1);
        if (type >= 0) {
            downLoadStart();
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestory: ");
    }

    private void downLoadStart() {
        switch (type) {
            case 0:
                intent = new Intent("MESSAGE_PROGRESS_PHOTO");
                fileModels = downLoadFiles;
                path = "/telradex/Fileimages/";
                break;
            case 1:
                intent = new Intent("MESSAGE_PROGRESS_VOICE");
                fileModels = downLoadFiles;
                path = "/telradex/Filevoices/";
                break;
            case 2:
                intent = new Intent("MESSAGE_PROGRESS_VEDIO");
                fileModels = downLoadFiles;
                path = "/telradex/Filevideos/";
                break;
            case 6:
                intent = new Intent("com.telradex.yun");
                fileModels = new ArrayList<>();
                for (FileModel fm : downLoadFiles) {
                    fileModels.add(fm);
                }
                downLoadFiles.clear();
                path = "/telradex/yun/";
                break;
            case 7:
                //文件聊天的音频下载
                intent = new Intent("com.telradex.yun.audio");
                fileModels = downLoadFiles;
                path = "/telradex/Filevoices/";
                break;
            case 8:
                //文件聊天的文件选择下载
                intent = new Intent("com.telradex.yun.file");
                fileModels = downLoadFiles;
                path = "/telradex/file/";
                break;
            case 9:
                intent = new Intent("com.telradex.yun.file");
                fileModels = downLoadFiles;

                path = "/telradex/file/";
                break;
            case 10:
                //聊天界面多文件下载
                intent = new Intent("com.telradex.multifiles");
                fileModels = ShowMultiMessageAdapter.fileModels;
                path = "/telradex/file/";
                break;
            default:
                break;
        }
        manager = LocalBroadcastManager.getInstance(this);
        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                float percent = (float) (soFarBytes / (totalBytes * 1.0));
                intent.putExtra("status", "loading");
                intent.putExtra("percent", percent);
                intent.putExtra("fileName",task.getFilename());
                manager.sendBroadcast(intent);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Log.i(TAG, "blockComplete: ");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.i(TAG, "completed: ");
                manager.sendBroadcast(intent);
                if (type == 6) {
                    Intent in = new Intent("com.telradex.yun");
                    in.putExtra("status", "complete");
                    in.putExtra("fileName", task.getPath());
                    sendBroadcast(in);
                } else if (type == 7||type == 8||type == 9) {

                    intent.putExtra("fileName",task.getPath());
                    sendBroadcast(intent);
                }else if (type == 10) {
                    intent.putExtra("fileName",task.getPath());
                    sendBroadcast(intent);
                }

                else {
                    intent.putExtra("status", "complete");
                    intent.putExtra("fileName",task.getFilename());
                    manager.sendBroadcast(intent);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
        String dir = Environment.getExternalStorageDirectory() + path;
        for (FileModel fileModel : fileModels) {
            if (!isInsideDir(dir, fileModel.file_name)) {
                Log.w(TAG, "skipping file name outside download folder: " + fileModel.file_name);
                continue;
            }
            FileDownloader.getImpl().create(fileModel.url)
                    .setPath(dir + fileModel.file_name)
                    .setListener(queueTarget).asInQueueTask().enqueue();
        }
        FileDownloader.getImpl().start(queueTarget, true);
    }

    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, String.valueOf(name)).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
