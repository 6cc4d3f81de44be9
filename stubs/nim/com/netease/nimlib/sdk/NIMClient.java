// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.NIMClient (entry point: init, services, login status).
// The services are the in-memory ones of com.netease.nimlib.local; each call runs under one lock.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.local.Calls;
import com.netease.nimlib.local.Server;
import com.netease.nimlib.local.Services;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** Keeps the options and, with a complete LoginInfo, logs that account in as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        synchronized (Server.class) {
            Server.context = context == null ? null : context.getApplicationContext();
            Server.options = options == null ? new SDKOptions() : options;
            Calls.start();
            if (info != null && info.valid()) {
                Server.login(info);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        synchronized (services) {
            Object service = services.get(clazz);
            if (service == null) {
                Object target = Services.create(clazz);
                service = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
                    synchronized (Server.class) {
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
                services.put(clazz, service);
            }
            return (T) service;
        }
    }

    public static StatusCode getStatus() {
        return Server.status();
    }

    /** Turns the status-bar notices for received messages on or off. */
    public static void toggleNotification(boolean on) {
        Server.notificationsOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        Server.options.statusBarNotificationConfig = config;
    }
}
