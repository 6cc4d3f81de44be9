// Stand-in for the chat cloud SDK's internals: the status-bar notice for a received message, shown while
// NIMClient.toggleNotification is on, outside the do-not-disturb hours and unless the session is muted.
package com.netease.nimlib.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Notifier {
    private static final String CHANNEL = "nim_message";

    private Notifier() {
    }

    static void show(Message m) {
        Context context = Server.context;
        StatusBarNotificationConfig config = Server.options.statusBarNotificationConfig;
        if (!Server.notificationsOn || context == null || config == null || m.direct != MsgDirectionEnum.In
                || Server.chatting.equals(m.key()) || muted(m) || (config.downTimeToggle && inDownTime(config))) {
            return;
        }
        String nick = m.fromNick;
        if (Server.options.userInfoProvider != null) {
            String name = Server.options.userInfoProvider.getDisplayNameForMessageNotifier(m.fromAccount, m.sessionId, m.sessionType);
            if (name != null) {
                nick = name;
            }
        }
        String text = null;
        if (Server.options.messageNotifierCustomization != null) {
            text = Server.options.messageNotifierCustomization.makeNotifyContent(nick, m);
        }
        if (text == null) {
            text = config.hideContent ? "发来一条消息" : m.digest();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        b.setSmallIcon(config.notificationSmallIconId).setContentTitle(nick).setContentText(text).setAutoCancel(true);
        if (config.notificationEntrance != null) {
            Intent intent = new Intent(context, config.notificationEntrance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(m.key().hashCode(), b.build());
    }

    private static boolean muted(Message m) {
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = Server.teams.get(m.sessionId);
            return t != null && t.mute();
        }
        Box me = Server.me();
        return me != null && me.muteList.contains(m.sessionId);
    }

    /** downTimeBegin/downTimeEnd as "HH:mm"; the span may run past midnight. */
    private static boolean inDownTime(StatusBarNotificationConfig config) {
        if (config.downTimeBegin == null || config.downTimeEnd == null) {
            return false;
        }
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        String from = config.downTimeBegin;
        String to = config.downTimeEnd;
        return from.compareTo(to) <= 0 ? now.compareTo(from) >= 0 && now.compareTo(to) < 0
                : now.compareTo(from) >= 0 || now.compareTo(to) < 0;
    }
}
