package com.telradex.im.nim;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * What the older screens share for the running session: the application context, the logged-in
 * chat account, whether the user has paid for the super membership, and the default status bar
 * notification settings.
 */
public class DemoCache {

    private static Context context;
    private static String account;
    private static boolean isSuper;
    private static StatusBarNotificationConfig notificationConfig;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void setSuper(boolean isSuper) {
        DemoCache.isSuper = isSuper;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
