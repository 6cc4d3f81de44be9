/*
 * Asks a server whether a newer build of the installed app exists, and reports the answer through
 * a callback or a toast. Construction starts the check at once. The installed versionCode goes
 * into the request path and "platform=android" is sent as a form parameter. The JSON reply is
 * parsed into VcodeResponse. Only when it says an update is needed is the download URL handed to
 * the GetNetData listener.
 */
package com.telradex.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telradex.module.model.VcodeResponse;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.HttpRequest;

import java.util.HashMap;
import java.util.List;

public class UpdateManager {
    private static final int DOWNLOAD = 0;
    private static final int DOWNLOAD_FINISH = 1;

    private static final int NO_3 = 3;

    public boolean isInstallAPK;
    private String mSavePath;
    private int progress;
    private ProgressBar progressBar;
    private Window window;
    private boolean cancelUpdate = false;
    private Context mContext;
    private String serviceUrl;
    AppCompatButton mBtn_download;
    LinearLayout mBackgroundDownload;
    CommonProgressDialog mDialog;
    UpdataManagerDialog dialog;
    public String NetNewuUrl;
    int length;
    int i;
    List<Integer> list;
    /**
     * Runs the network check inside the constructor, so the listener must be ready before
     * construction. The result arrives later, in the request callback.
     */
    public UpdateManager(Context context, GetNetData getNetData) {
        this.mContext = context;
        this.manager = manager;
        this.getNetData = getNetData;
        getHttpVersionCode( );
    }


    private Dialog mDownloadDialog;
    NotificationManager manager;
    GetNetData getNetData;

    /**
     * Receives the download URL. In the code shown, send is only called when an update is needed,
     * so isNew is always true.
     */
    public interface GetNetData {
        void send(String newuUrl, boolean isNew);
    }

    private void getHttpVersionCode() {
        // Stays "100" if the package lookup throws NameNotFoundException, so the request still
        // goes out with that number in the path.
        String oldVersion = "100";
        try {
            oldVersion = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = "https://10.0.0.85:23333/version/appVersionCheck/" + oldVersion;
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");

        HttpRequest.post(url, params, new CallBack() {
            @Override
            public void onFinished(boolean isSuccess, String json, String key) {
                try {
                    Gson gson = new Gson();
                    Log.i("platform:download", json);
                    // A null or malformed reply throws here and falls into the catch. The catch
                    // shows the same toast as the no-update branch, so a failed check looks to the
                    // user like being up to date.
                    VcodeResponse upDataModel = gson.fromJson(json, VcodeResponse.class);
                    String url = upDataModel.getUrl();
                    boolean newu = upDataModel.isNeedUpdate();
                    if (newu) {
                        getNetData.send(url, newu);
                    } else {
                        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    NotificationCompat.Builder builder;
}
