// Stand-in for the chat cloud SDK's internals: the chat cloud and the device's local store in one process.
// Every account has a Box (messages per session, recent contacts, friends, system messages); a message sent
// to another account is copied into that account's Box and handed to the observers when that account is the
// logged-in one (at once, or at its next login). Observers run on the calling thread.
package com.netease.nimlib.local;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Server {
    static final int OK = 200;
    static final int BAD_LOGIN = 302;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int BAD_PARAMETER = 414;
    static final int TEAM_NO_PERMISSION = 802;
    static final int TEAM_NOT_FOUND = 803;
    static final int NOT_IN_TEAM = 804;
    static final int TEAM_APPLY_SENT = 808;
    static final int IN_BLACK_LIST = 7101;
    static final int NOT_LOGGED_IN = 1000;

    public static Context context;
    public static SDKOptions options = new SDKOptions();
    public static boolean notificationsOn = true;
    static volatile String account;
    static StatusCode status = StatusCode.UNLOGIN;
    static String chatting = "";
    static MsgAttachmentParser parser;
    static IMMessageFilter filter;
    static final Map<String, Box> boxes = new HashMap<>();
    static final Map<String, TeamData> teams = new LinkedHashMap<>();
    static final Map<String, UserData> users = new HashMap<>();
    private static long lastId = 100000;

    static final Observers<StatusCode> onlineStatus = new Observers<>();
    static final Observers<List<OnlineClient>> otherClients = new Observers<>();
    static final Observers<List<IMMessage>> received = new Observers<>();
    static final Observers<IMMessage> msgStatus = new Observers<>();
    static final Observers<List<RecentContact>> recentChanged = new Observers<>();
    static final Observers<CustomNotification> customNotification = new Observers<>();
    static final Observers<IMMessage> revoked = new Observers<>();
    static final Observers<SystemMessage> systemMessage = new Observers<>();
    static final Observers<Integer> systemUnread = new Observers<>();
    static final Observers<List<NimUserInfo>> userInfo = new Observers<>();

    static {
        CloudSync.listen();
    }

    private Server() {
    }

    public static String account() {
        return account;
    }

    public static StatusCode status() {
        return status;
    }

    static synchronized long nextId() {
        return ++lastId;
    }

    static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    static synchronized Box box(String account) {
        Box b = boxes.get(account);
        if (b == null) {
            b = new Box();
            boxes.put(account, b);
        }
        return b;
    }

    /** The logged-in account's Box, null when nobody is logged in. */
    static Box me() {
        String a = account;
        return a == null ? null : box(a);
    }

    static synchronized UserData user(String account) {
        UserData u = users.get(account);
        if (u == null) {
            u = new UserData(account);
            users.put(account, u);
        }
        return u;
    }

    static String nick(String account) {
        return account == null ? "" : user(account).getName();
    }

    static <T> List<T> list(T item) {
        return new ArrayList<>(Collections.singletonList(item));
    }

    private static void setStatus(StatusCode s) {
        status = s;
        onlineStatus.notify(s);
    }

    public static Future<LoginInfo> login(LoginInfo info) {
        CloudSync.sync();
        String token = info == null ? null : com.netease.nimlib.server.ChatCloud.token(info.getAccount());
        if (info == null || !info.valid() || (token != null && !token.equals(info.getToken()))) {
            setStatus(StatusCode.PWD_ERROR);
            return Future.fail(BAD_LOGIN);
        }
        if (account != null && !account.equals(info.getAccount())) {
            logout();
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        Box b = box(account);
        user(account);
        b.knownUsers.add(account);
        setStatus(StatusCode.LOGINED);
        if (!b.offline.isEmpty()) {
            List<IMMessage> arrived = new ArrayList<>(b.offline);
            List<RecentContact> touched = new ArrayList<>();
            for (Message m : b.offline) {
                Recent r = b.recents.get(m.key());
                if (r != null && !touched.contains(r)) {
                    touched.add(r);
                }
            }
            b.offline.clear();
            received.notify(arrived);
            recentChanged.notify(touched);
        }
        for (CustomNotification n : new ArrayList<>(b.offlineNotifications)) {
            customNotification.notify(n);
        }
        b.offlineNotifications.clear();
        int unread = systemUnreadCount(b);
        if (unread > 0) {
            systemUnread.notify(unread);
        }
        return Future.ok(info);
    }

    static void logout() {
        if (account == null) {
            return;
        }
        account = null;
        chatting = "";
        setStatus(StatusCode.UNLOGIN);
    }

    static boolean ignored(IMMessage m) {
        return filter != null && filter.shouldIgnore(m);
    }

    /** Stores a message of the logged-in account in its own store and updates the session's recent contact. */
    static Recent keep(Message m) {
        Box b = me();
        b.store(m);
        Recent r = b.recent(m.sessionId, m.sessionType);
        r.update(m);
        if (m.countsUnread() && !chatting.equals(m.key())) {
            r.unreadCount++;
        }
        return r;
    }

    /** Hands a sent message to one of its receivers. */
    static void deliver(String to, Message original) {
        boolean own = to.equals(original.fromAccount);
        String sid = original.sessionType == SessionTypeEnum.P2P && !own ? original.fromAccount : original.sessionId;
        Message m = original.copyFor(sid);
        if (own) {
            m.direct = MsgDirectionEnum.Out;
        }
        MsgAttachment a = m.attachment;
        if (m.msgType == MsgTypeEnum.custom && a != null && parser != null) {
            m.attachment = parser.parse(a.toJson(true));
        }
        if (ignored(m)) {
            return;
        }
        Box b = box(to);
        b.store(m);
        Recent r = b.recent(sid, m.sessionType);
        r.update(m);
        boolean online = to.equals(account);
        if (m.countsUnread() && !(online && chatting.equals(m.key()))) {
            r.unreadCount++;
        }
        if (online) {
            received.notify(list(m));
            recentChanged.notify(list(r));
            Notifier.show(m);
        } else {
            b.offline.add(m);
        }
    }

    /** A team notification (members changed, team updated or dismissed) to the given members. */
    static void teamNotice(TeamData team, com.netease.nimlib.sdk.msg.attachment.NotificationAttachment attachment,
                           Collection<String> to) {
        teamNotice(account, team, attachment, to);
    }

    static void teamNotice(String from, TeamData team, com.netease.nimlib.sdk.msg.attachment.NotificationAttachment attachment,
                           Collection<String> to) {
        Message m = new Message(team.id, SessionTypeEnum.Team, MsgTypeEnum.notification);
        m.fromAccount = from;
        m.fromNick = nick(from);
        m.attachment = attachment;
        m.status = MsgStatusEnum.success;
        m.config = new CustomMessageConfig();
        m.config.enableUnreadCount = false;
        for (String member : new ArrayList<>(to)) {
            deliver(member, m);
        }
    }

    /** Adds a system message (friend or team request) to an account's list. */
    static SystemMessage systemMessage(String to, SystemMessageType type, String targetId, String content, Object attach) {
        return systemMessage(account, to, type, targetId, content, attach);
    }

    static SystemMessage systemMessage(String from, String to, SystemMessageType type, String targetId, String content, Object attach) {
        SystemMessage sm = new SystemMessage();
        sm.setMessageId(nextId());
        sm.setType(type.getValue());
        sm.setFromAccount(from);
        sm.setTargetId(targetId);
        sm.setTime(System.currentTimeMillis());
        sm.setContent(content);
        sm.setAttachObject(attach);
        Box b = box(to);
        b.systemMessages.add(sm);
        if (to.equals(account)) {
            systemMessage.notify(sm);
            systemUnread.notify(systemUnreadCount(b));
        }
        return sm;
    }

    static int systemUnreadCount(Box b) {
        int n = 0;
        for (SystemMessage sm : b.systemMessages) {
            if (sm.isUnread()) {
                n++;
            }
        }
        return n;
    }
}
