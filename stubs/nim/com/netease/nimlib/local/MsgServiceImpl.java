// Stand-in for the chat cloud SDK's internals: MsgService, MsgServiceObserve and LuceneService, on the
// logged-in account's Box. Query results: QUERY_OLD walks back from the anchor, QUERY_NEW forward.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.server.ChatCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MsgServiceImpl implements MsgService, MsgServiceObserve, LuceneService {
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        Message m = (Message) msg;
        if (Server.me() == null) {
            m.status = MsgStatusEnum.fail;
            Server.msgStatus.notify(m);
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<String> to = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = Server.teams.get(m.sessionId);
            if (t == null || !t.isMember(Server.account)) {
                return failed(m, t == null ? Server.TEAM_NOT_FOUND : Server.NOT_IN_TEAM);
            }
            to.addAll(t.members.keySet());
            to.remove(Server.account);
        } else if (!m.sessionId.equals(Server.account)) {
            if (Server.box(m.sessionId).blackList.contains(Server.account)) {
                return failed(m, Server.IN_BLACK_LIST);
            }
            to.add(m.sessionId);
        }
        if (m.attachment instanceof FileAttachment) {
            FileAttachment a = (FileAttachment) m.attachment;
            if (a.getUrl() == null && a.getPath() != null) {
                a.setUrl("file://" + new File(a.getPath()).getAbsolutePath());
                if (m.msgType == MsgTypeEnum.file) {   // the receiver downloads a file message's file from the cloud
                    try {
                        String url = ChatCloud.upload(java.nio.file.Files.readAllBytes(new File(a.getPath()).toPath()));
                        if (url != null) {
                            a.setUrl(url);
                        }
                    } catch (java.io.IOException e) {
                        return failed(m, Server.NOT_FOUND);
                    }
                }
            }
        }
        m.status = MsgStatusEnum.success;
        Recent r = Server.keep(m);
        Server.msgStatus.notify(m);
        Server.recentChanged.notify(Server.list(r));
        for (String account : to) {
            Server.deliver(account, m);
        }
        return Future.ok(null);
    }

    private static Future<Void> failed(Message m, int code) {
        m.status = MsgStatusEnum.fail;
        Recent r = Server.keep(m);
        Server.msgStatus.notify(m);
        Server.recentChanged.notify(Server.list(r));
        return Future.fail(code);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return saveMessageToLocalEx(msg, notify, msg.getTime());
    }

    /** notify: hand the message to the receive and recent-contact observers as if it had arrived. */
    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage msg, boolean notify, long time) {
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        Message m = (Message) msg;
        m.time = time;
        if (!Server.ignored(m)) {
            Recent r = Server.keep(m);
            if (notify) {
                Server.received.notify(Server.list(m));
                Server.recentChanged.notify(Server.list(r));
            }
        }
        return Future.ok(null);
    }

    /** Attachments are files on this device, so there is nothing to fetch once the file is there. */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        if (msg.getAttachment() instanceof FileAttachment) {
            String path = ((FileAttachment) msg.getAttachment()).getPath();
            if (path != null && new File(path).exists()) {
                Server.msgStatus.notify(msg);
                return Future.ok(null);
            }
        }
        return Future.fail(Server.NOT_FOUND);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        Box me = Server.me();
        for (String uuid : uuids) {
            Message m = me == null ? null : me.find(uuid);
            if (m != null) {
                result.add(m);
            }
        }
        return result;
    }

    /** The limit messages before the newest offset ones, oldest first. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<Message> all = me.session(Server.key(account, sessionType));
        int end = (int) Math.max(0, all.size() - offset);
        return Future.ok(new ArrayList<>(all.subList(Math.max(0, end - limit), end)));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        return around(anchor, old, old ? Long.MIN_VALUE : Long.MAX_VALUE, limit, asc);
    }

    /** Newest first. */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return around(anchor, true, Long.MIN_VALUE, limit, false);
    }

    /** Up to toTime (0: no bound); QUERY_OLD newest first, QUERY_NEW oldest first. */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long bound = old ? toTime : (toTime <= 0 ? Long.MAX_VALUE : toTime);
        return around(anchor, old, bound, limit, !old);
    }

    /**
     * Messages of the anchor's session next to it: older (back to bound) or newer (up to bound), at most limit,
     * in ascending or descending time. An anchor that is not stored stands for its time; time 0 for QUERY_OLD
     * means "from the newest".
     */
    private static Future<List<IMMessage>> around(IMMessage anchor, boolean old, long bound, int limit, boolean asc) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<Message> all = me.session(Server.key(anchor.getSessionId(), anchor.getSessionType()));
        long t = old && anchor.getTime() <= 0 ? Long.MAX_VALUE : anchor.getTime();
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).uuid.equals(anchor.getUuid())) {
                at = i;
            }
        }
        List<IMMessage> hits = new ArrayList<>();
        for (int k = 0; k < all.size() && hits.size() < limit; k++) {
            int i = old ? all.size() - 1 - k : k;
            Message m = all.get(i);
            boolean side = at >= 0 ? (old ? i < at : i > at) : (old ? m.time < t : m.time > t);
            boolean inBound = old ? m.time >= bound : m.time <= bound;
            if (side && inBound) {
                hits.add(m);
            }
        }
        if (old == asc) {
            Collections.reverse(hits);
        }
        return Future.ok(hits);
    }

    /** Older than the anchor, containing keyword, from one of fromAccounts (all when empty); newest first. */
    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<Message> all = me.session(Server.key(anchor.getSessionId(), anchor.getSessionType()));
        long t = anchor.getTime() <= 0 ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> hits = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && hits.size() < limit; i--) {
            Message m = all.get(i);
            if (m.time < t && m.content != null && m.content.contains(keyword)
                    && (fromAccounts == null || fromAccounts.isEmpty() || fromAccounts.contains(m.fromAccount))) {
                hits.add(m);
            }
        }
        return Future.ok(hits);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int limit) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<MsgIndexRecord> records = new ArrayList<>();
        for (List<Message> session : me.sessions.values()) {
            Message newest = null;
            int count = 0;
            for (Message m : session) {
                if (m.content != null && !m.content.isEmpty() && m.content.contains(keyword)) {
                    newest = m;
                    count++;
                }
            }
            if (newest != null) {
                records.add(new MsgIndexRecord(newest, keyword, count));
            }
        }
        Collections.sort(records);
        return Future.ok(limit >= 0 && records.size() > limit ? new ArrayList<>(records.subList(0, limit)) : records);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        Box me = Server.me();
        if (me != null) {
            me.remove(message);
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        Box me = Server.me();
        if (me != null) {
            me.sessions.remove(Server.key(account, sessionType));
        }
    }

    /** Received messages of the session being chatted in raise no unread count; its count is cleared now. */
    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        if (account == null || account.isEmpty() || sessionType == SessionTypeEnum.None) {
            Server.chatting = "";
        } else {
            Server.chatting = Server.key(account, sessionType);
            clearUnreadCount(account, sessionType);
        }
    }

    @Override
    public int getTotalUnreadCount() {
        int n = 0;
        Box me = Server.me();
        if (me != null) {
            for (Recent r : me.recents.values()) {
                n += r.unreadCount;
            }
        }
        return n;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Box me = Server.me();
        Recent r = me == null ? null : me.recents.get(Server.key(account, sessionType));
        if (r != null && r.unreadCount != 0) {
            r.unreadCount = 0;
            Server.recentChanged.notify(Server.list(r));
        }
    }

    /** Read receipt for a received one-to-one message. */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (message == null || message.getDirect() != MsgDirectionEnum.In || message.getSessionType() != SessionTypeEnum.P2P
                || !message.getSessionId().equals(sessionId)) {
            return Future.fail(Server.BAD_PARAMETER);
        }
        return Future.ok(null);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Server.parser = parser;
    }

    /** Reaches only receivers that are online, i.e. the logged-in account; nothing is stored. */
    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        notification.setFromAccount(Server.account);
        notification.setTime(System.currentTimeMillis());
        List<String> to = new ArrayList<>();
        if (notification.getSessionType() == SessionTypeEnum.Team) {
            TeamData t = Server.teams.get(notification.getSessionId());
            if (t == null || !t.isMember(Server.account)) {
                return Future.fail(t == null ? Server.TEAM_NOT_FOUND : Server.NOT_IN_TEAM);
            }
            to.addAll(t.members.keySet());
            to.remove(Server.account);
        } else {
            to.add(notification.getSessionId());
        }
        if (to.contains(Server.account)) {
            Server.customNotification.notify(notification);
        }
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = queryRecentContactsBlock();
        return list == null ? Future.fail(Server.NOT_LOGGED_IN) : Future.ok(list);
    }

    /** Newest first; null when nobody is logged in. */
    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        Box me = Server.me();
        if (me == null) {
            return null;
        }
        List<RecentContact> list = new ArrayList<>(me.recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    /** Stores the contact's tag and extension; observers are not told. */
    @Override
    public void updateRecent(RecentContact recent) {
        Box me = Server.me();
        if (me != null && recent instanceof Recent) {
            me.recents.put(Server.key(recent.getContactId(), recent.getSessionType()), (Recent) recent);
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        deleteRecentContact2(recent.getContactId(), recent.getSessionType());
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        Box me = Server.me();
        if (me != null) {
            me.recents.remove(Server.key(account, sessionType));
        }
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        Server.filter = filter;
    }

    /**
     * Takes back an own message: removed here and from its receivers' stores. Receivers are other accounts,
     * never logged in at the same time in this single process, so the revoke observers are not reached.
     */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        Message m = me.find(message.getUuid());
        if (m == null) {
            return Future.fail(Server.NOT_FOUND);
        }
        if (!Server.account.equals(m.fromAccount)) {
            return Future.fail(Server.FORBIDDEN);
        }
        me.remove(m);
        List<String> to = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = Server.teams.get(m.sessionId);
            if (t != null) {
                to.addAll(t.members.keySet());
            }
        } else {
            to.add(m.sessionId);
        }
        to.remove(Server.account);
        for (String account : to) {
            Box b = Server.box(account);
            Message copy = b.find(m.uuid);
            if (copy == null) {
                continue;
            }
            b.remove(copy);
            b.offline.remove(copy);
            Recent r = b.recents.get(copy.key());
            if (r != null && copy.uuid.equals(r.recentMessageId) && r.unreadCount > 0 && copy.countsUnread()) {
                r.unreadCount--;
            }
        }
        return Future.ok(null);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Server.received.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Server.msgStatus.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Server.recentChanged.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Server.customNotification.register(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        Server.revoked.register(observer, register);
    }
}
