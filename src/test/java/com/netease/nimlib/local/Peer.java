package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The other end of a chat: an account on another device sends a text, kept and delivered as sendMessage does. */
public final class Peer {
    /** Two accounts that became friends earlier, as an accepted friend request leaves them. */
    public static void befriend(String a, String b) {
        synchronized (Server.class) {
            Server.box(a).friends.put(b, new FriendData(b));
            Server.box(b).friends.put(a, new FriendData(a));
            Server.box(a).knownUsers.add(b);   // the SDK keeps its friends' profiles
            Server.box(b).knownUsers.add(a);
        }
    }

    public static void sendText(String from, String to, String text) {
        synchronized (Server.class) {
            Message m = new Message(to, SessionTypeEnum.P2P, MsgTypeEnum.text);
            m.fromAccount = from;
            m.fromNick = Server.nick(from);
            m.content = text;
            m.status = MsgStatusEnum.success;
            Box own = Server.box(from);
            own.store(m);
            own.recent(to, SessionTypeEnum.P2P).update(m);
            Server.deliver(to, m);
        }
    }
}
