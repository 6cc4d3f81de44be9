/*
 * Downloads an APK from a URL passed in the start intent and shows its progress in a notification.
 * onHandleIntent stores the URL and sets up the notification and local broadcast managers in
 * fields, then startDownLoad starts a FileDownloader task whose callbacks update that same
 * notification. On completion a local "COMPLETE" broadcast is sent and isSignedLikeThisApp checks
 * the file. Only a package with this app's name and signing certificates goes to the installer,
 * after which the process ends; any other file is deleted.
 */
package com.telradex.utils.versionupdate;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.telradex.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateVersionService extends IntentService {

    private static final String TAG = "ContentValues";

    /**
     * Formats a fraction times 100 with one decimal place, e.g. 0.25 becomes "25.0".
     */
    DecimalFormat fnum = new DecimalFormat("##0.0");
    /**
     * Set in onHandleIntent and read by startDownLoad, so it must be assigned first.
     */
    String url = "";
    /**
     * Shared with the download callbacks, which re-post the notification on every update.
     */
    NotificationManager manager;
    Notification.Builder notify2;
    private Intent intent;
    private LocalBroadcastManager downManager;

    public UpdateVersionService() {
        super("UpdateVersionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing: no notification is shown and no download starts.
        if (intent != null) {
            url = intent.getStringExtra("url");
            Log.i(TAG, "onHandleIntent: url" + url);
            manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            downManager = LocalBroadcastManager.getInstance(this);
            notify2 = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                     .setTicker("秘图:正在下载！")
                    .setContentTitle("秘图").setContentText("开始下载")
                    .setNumber(1);
            notify2.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            // Every later notify call reuses id 1, so updates replace this notification instead of
            // adding new ones.
            manager.notify(1, notify2.getNotification());
            startDownLoad();
        }

    }

    private void startDownLoad() {
        // The file always goes to one fixed external-storage path and is downloaded again even if
        // it already exists.
        FileDownloader.getImpl().create(url)
                .setPath(Environment.getExternalStorageDirectory() + "/telradex.apk")
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i(TAG, "pending: ");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Log.i(TAG, "connected: ");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Multiplying by 1.0 makes the division floating-point; integer division
                        // would give 0 until the end. Example: 512 of 2048 bytes gives 0.25, shown
                        // as "25.0%".
                        float percent = (float) ((soFarBytes / (totalBytes * 1.0)));
                        notify2.setContentText(fnum.format(percent*100f)+"%");
                        manager.notify(1, notify2.getNotification());
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        notify2.setContentText("100%");
                        manager.notify(1, notify2.getNotification());

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        notify2.setContentText("下载完成");
                        manager.notify(1, notify2.getNotification());
                        // Local receivers for "COMPLETE" are told before the signature check, so
                        // they hear of it even when the file is then rejected.
                        intent = new Intent("COMPLETE");
                        downManager.sendBroadcast(intent);
                        File file = new File(Environment.getExternalStorageDirectory() + "/telradex.apk");
                        if (file != null) {
                            // A file from another package or with other certificates is deleted
                            // and never installed.
                            if (!isSignedLikeThisApp(file)) {
                                Log.i(TAG, "completed: package does not match installed app");
                                file.delete();
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 没有此行代码，无法启动其他界面
                            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                            startActivity(intent);
                            Process.killProcess(Process.myPid());
                        }

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.i(TAG, "error: " + e.getMessage());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();

    }

    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name, and its signature set equals the installed one. Sets ignore order and
     * duplicates: installed {A, B} matches archive {B, A}, but archive {A} does not. Failing to
     * find the installed package also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
