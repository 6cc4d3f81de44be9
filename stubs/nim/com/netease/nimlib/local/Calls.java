// Stand-in for the chat cloud SDK's internals: P2P calls and multi-person rooms between the accounts of this process.
// A call rings at the callee's device if one is online: the logged-in account's (the app, through the observers
// below, which AVChatManager registers) or another device of this process (marked online in `devices`; the tests'
// Peer acts for it). The callee accepts, rejects (hangs up while it rings) or answers busy (control command 9);
// once it runs either side hangs up. Each event reaches the other side: the app through its observers, another
// device in the call's own state (answer, accepted, ended). Rooms: members join and leave; the app hears of the
// others. No media flows (camera and microphone are the device's).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Calls {
    /** Control command of a callee that is busy. */
    public static final byte BUSY = 9;

    public static final class Call {
        final long chatId = Server.nextId();
        final String caller;
        final String callee;
        final AVChatType type;
        boolean accepted;
        boolean ended;
        /** The callee's answer as the caller's device got it. */
        AVChatEventType answer;

        Call(String caller, String callee, AVChatType type) {
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }

        public long getChatId() {
            return chatId;
        }

        boolean has(String account) {
            return caller.equals(account) || callee.equals(account);
        }

        String other(String account) {
            return caller.equals(account) ? callee : caller;
        }
    }

    static final class Room implements AVChatChannelInfo {
        final long chatId = Server.nextId();
        final Set<String> members = new LinkedHashSet<>();
    }

    static final Map<Long, Call> calls = new LinkedHashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Accounts online on another device of this process. */
    static final Set<String> devices = new HashSet<>();

    private static Observers<AVChatData> incoming = new Observers<>();
    private static Observers<AVChatCalleeAckEvent> calleeAck = new Observers<>();
    private static Observers<AVChatCommonEvent> hangUp = new Observers<>();
    private static CopyOnWriteArrayList<AVChatStateObserver> state = new CopyOnWriteArrayList<>();

    private Calls() {
    }

    /** The SDK starts in a new process of the app: the observers of an earlier process are gone. */
    public static synchronized void start() {
        incoming = new Observers<>();
        calleeAck = new Observers<>();
        hangUp = new Observers<>();
        state = new CopyOnWriteArrayList<>();
    }

    public static void observeIncomingCall(Observer<AVChatData> o, boolean register) {
        incoming.register(o, register);
    }

    public static void observeCalleeAck(Observer<AVChatCalleeAckEvent> o, boolean register) {
        calleeAck.register(o, register);
    }

    public static void observeHangUp(Observer<AVChatCommonEvent> o, boolean register) {
        hangUp.register(o, register);
    }

    public static void observeState(AVChatStateObserver o, boolean register) {
        if (register) {
            state.addIfAbsent(o);
        } else {
            state.remove(o);
        }
    }

    public static Iterable<AVChatStateObserver> stateObservers() {
        return state;
    }

    private static boolean app(String account) {
        return account.equals(Server.account);
    }

    /** A call from one account to another; null when no device of the callee is online. */
    public static synchronized Call call(String from, String to, AVChatType type) {
        if (!app(to) && !devices.contains(to)) {
            return null;
        }
        Call c = new Call(from, to, type);
        calls.put(c.chatId, c);
        if (app(to)) {
            incoming.notify(new AVChatCommonEvent(c.chatId, from, type, null));
        }
        return c;
    }

    /** The ringing call of this callee; null if none. */
    static synchronized Call ringing(String callee) {
        for (Call c : calls.values()) {
            if (c.callee.equals(callee) && !c.accepted && !c.ended) {
                return c;
            }
        }
        return null;
    }

    /** The running or ringing call of this account; null if none. */
    static synchronized Call current(String account) {
        for (Call c : calls.values()) {
            if (c.has(account) && !c.ended) {
                return c;
            }
        }
        return null;
    }

    /** The callee takes the call; false if it is not this account's ringing call. */
    public static synchronized boolean accept(String account, long chatId) {
        Call c = calls.get(chatId);
        if (c == null || c.ended || c.accepted || !c.callee.equals(account)) {
            return false;
        }
        c.accepted = true;
        answer(c, AVChatEventType.CALLEE_ACK_AGREE);
        if (c.has(Server.account)) {
            for (AVChatStateObserver o : state) {
                o.onUserJoined(c.other(Server.account));
                o.onCallEstablished();
            }
        }
        return true;
    }

    /** Ends the call: while it rings the callee's hang-up is a refusal; false if not this account's call. */
    public static synchronized boolean hangUp(String account, long chatId) {
        Call c = calls.get(chatId);
        if (c == null || c.ended || !c.has(account)) {
            return false;
        }
        c.ended = true;
        if (!c.accepted && c.callee.equals(account)) {
            answer(c, AVChatEventType.CALLEE_ACK_REJECT);
        } else if (app(c.other(account))) {
            hangUp.notify(new AVChatCommonEvent(chatId, account, c.type, AVChatEventType.PEER_HANG_UP));
        }
        return true;
    }

    /** A control command in a call; the callee's BUSY while it rings ends it. */
    public static synchronized boolean control(String account, long chatId, byte command) {
        Call c = calls.get(chatId);
        if (c == null || c.ended || !c.has(account)) {
            return false;
        }
        if (command == BUSY && !c.accepted && c.callee.equals(account)) {
            c.ended = true;
            answer(c, AVChatEventType.CALLEE_ACK_BUSY);
        }
        return true;
    }

    private static void answer(Call c, AVChatEventType event) {
        c.answer = event;
        if (app(c.caller)) {
            calleeAck.notify(new AVChatCalleeAckEvent(c.chatId, c.callee, c.type, event));
        }
    }

    /** Whether this account can see the other's picture: both in one room, or in one running call. */
    public static synchronized boolean connected(String me, String account) {
        if (me == null || account == null || me.equals(account)) {
            return false;
        }
        for (Room r : rooms.values()) {
            if (r.members.contains(me) && r.members.contains(account)) {
                return true;
            }
        }
        for (Call c : calls.values()) {
            if (c.accepted && !c.ended && c.has(me) && c.has(account)) {
                return true;
            }
        }
        return false;
    }

    /** A new room; null if one of that name exists. */
    public static synchronized AVChatChannelInfo createRoom(String name) {
        if (rooms.containsKey(name)) {
            return null;
        }
        Room r = new Room();
        rooms.put(name, r);
        return r;
    }

    /** The account enters the room (its chat id, -1 if there is no such room); the app hears of the others. */
    public static synchronized long join(String account, String name) {
        Room r = rooms.get(name);
        if (r == null) {
            return -1;
        }
        r.members.add(account);
        if (app(account)) {
            for (AVChatStateObserver o : state) {
                o.onJoinedChannel(Server.OK, null, null);
                o.onJoinedChannel(Server.OK, null, null, 0);
                for (String m : r.members) {
                    o.onUserJoined(m);
                }
                o.onCallEstablished();
            }
        } else if (r.members.contains(Server.account)) {
            for (AVChatStateObserver o : state) {
                o.onUserJoined(account);
            }
        }
        return r.chatId;
    }

    /** The account leaves the room (closed when empty); false if it was not in it. */
    public static synchronized boolean leave(String account, String name) {
        Room r = name == null ? null : rooms.get(name);
        if (r == null || !r.members.remove(account)) {
            return false;
        }
        if (r.members.isEmpty()) {
            rooms.remove(name);
        }
        for (AVChatStateObserver o : state) {
            if (app(account)) {
                o.onLeaveChannel();
            } else if (r.members.contains(Server.account)) {
                o.onUserLeave(account, 0);
            }
        }
        return true;
    }
}
