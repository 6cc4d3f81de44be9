package com.telradex.ui.base;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telradex.im.nim.DemoCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.finalteam.galleryfinal.FunctionConfig;

/**
 * The application of the older screens and what they share while the app runs: the media handed in
 * by a share, the team of a running multi-party call, the messages held back per session, and the
 * screens to close when the app exits.
 */
public class App extends Application {

    private static App instance;

    public static FunctionConfig functionConfig = new FunctionConfig.Builder().build();
    public static boolean isConnection;
    public static String teamId;
    public static int inMulti;
    public static boolean startPhoneFind;
    public static Uri sharedFiles;
    public static Uri sharedImages;
    public static Uri sharedVideos;
    public static Map<String, Set<IMMessage>> stopMessages = new HashMap<>();
    public static Map<String, IMMessage> stopAnchors = new HashMap<>();
    public static Map<String, Integer> stopStatus = new HashMap<>();

    // Held weakly, so a screen closed before exitApp is released.
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DemoCache.setContext(this);
    }

    public void registerActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void exitApp() {
        for (WeakReference<Activity> screen : activities) {
            Activity activity = screen.get();
            if (activity != null) activity.finish();
        }
        activities.clear();
    }
}
