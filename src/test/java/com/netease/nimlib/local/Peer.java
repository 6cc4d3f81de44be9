package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The other end of a chat: an account on another device sends a text, kept and delivered as sendMessage does. */
public final class Peer {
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
