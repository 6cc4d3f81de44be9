package com.netease.nimlib.local;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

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

    /** The account is online on another device: calls to it ring there. */
    public static void online(String account) {
        synchronized (Calls.class) {
            Calls.devices.add(account);
        }
    }

    /** That device calls an account. */
    public static void call(String from, String to, AVChatType type) {
        Calls.call(from, to, type);
    }

    public static boolean ringing(String account) {
        return Calls.ringing(account) != null;
    }

    /** Whether a call of the account runs (accepted, not ended). */
    public static boolean inCall(String account) {
        Calls.Call c = Calls.current(account);
        return c != null && c.accepted;
    }

    /** That device takes or refuses the call ringing for it. */
    public static void answer(String account, boolean take) {
        long id = Calls.ringing(account).chatId;
        if (take) Calls.accept(account, id); else Calls.hangUp(account, id);
    }

    public static void busy(String account) {
        Calls.control(account, Calls.ringing(account).chatId, Calls.BUSY);
    }

    public static void hangUp(String account) {
        Calls.hangUp(account, Calls.current(account).chatId);
    }

    /** The answer to the caller's latest call. */
    public static AVChatEventType answered(String caller) {
        AVChatEventType last = null;
        for (Calls.Call c : Calls.calls.values()) if (c.caller.equals(caller)) last = c.answer;
        return last;
    }

    public static void createRoom(String name) {
        Calls.createRoom(name);
    }

    public static void join(String account, String room) {
        Calls.join(account, room);
    }

    public static void leave(String account, String room) {
        Calls.leave(account, room);
    }

    /** A custom notification (JSON content) that account's device sends to another; only an online receiver gets it. */
    public static void notify(String from, String to, String content) {
        CustomNotification n = new CustomNotification();
        n.setSessionType(SessionTypeEnum.P2P);
        n.setSessionId(from);
        n.setFromAccount(from);
        n.setContent(content);
        if (to.equals(Server.account)) Server.customNotification.notify(n);
    }
}
