// Stand-in for the chat cloud's server API (the calls an app's backend makes to the chat cloud), in the same
// process as the chat SDK stand-in. The backend stand-in (stubs/server) calls it; the SDK stand-in inside the app
// (com.netease.nimlib.local.Server) replays what was asked, in order, into the accounts' chat state. Only plain
// Java values cross: this package is shared by the app's sandbox and the backend (Host: doNotAcquirePackage).
//   account        accid, token, name, avatar            the chat account made at register
//   userInfo       accid, Map name/avatar/sign/gender/birth   profile edits, as the SDK's user info
//   friend         from, to, type (1 added directly, 2 request, 3 agree, 4 refuse), msg
//   unfriend       from, to;   alias  from, to, alias;   relation  from, to, 1 blacklist | 2 mute, on
//   team           tid, owner, name, members, join mode (0 free, 1 owner verifies);  teamAdd / teamKick  tid, operator, members;  teamLeave  tid, accid
//   teamDismiss    tid, operator;  teamUpdate  tid, operator, Map name/intro/icon;  teamNick  tid, accid, nick
//   teamMute       tid, accid, mute
//   message        from, to, team, attachment JSON      a custom message sent on the user's behalf
//   notification   from, to, content                     a custom notification
// and the cloud's file storage: a sent file's bytes are kept under a key and served, by the HTTP server that names its
// address with storage(url) (the backend stand-in's, GET /nos/{key}), as the real cloud hands receivers a download url.
package com.netease.nimlib.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatCloud {
    private static final List<Object[]> LOG = new ArrayList<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static String storage;

    private ChatCloud() {
    }

    /** Asks the cloud to do op with these values; the SDK side is told there is more to read. */
    private static void ask(Object... op) {
        synchronized (ChatCloud.class) {
            LOG.add(op);
        }
        for (Runnable r : LISTENERS) {
            r.run();
        }
    }

    /** What was asked from index on. */
    public static synchronized List<Object[]> since(int index) {
        return new ArrayList<>(LOG.subList(Math.min(index, LOG.size()), LOG.size()));
    }

    /** r runs (on the asking thread) after each request. */
    public static void listen(Runnable r) {
        LISTENERS.add(r);
    }

    /** The address of the server that serves the stored files. */
    public static synchronized void storage(String url) {
        storage = url;
    }

    /** Keeps a sent file; its download url, or null when no server serves the stored files. */
    public static synchronized String upload(byte[] bytes) {
        if (storage == null) {
            return null;
        }
        String key = java.util.UUID.randomUUID().toString();
        FILES.put(key, bytes);
        return storage + "/nos/" + key;
    }

    /** A stored file's bytes, null if there is none under the key. */
    public static synchronized byte[] file(String key) {
        return FILES.get(key);
    }

    /** The login token of a chat account, null if the cloud has no such account. */
    public static synchronized String token(String accid) {
        return TOKENS.get(accid);
    }

    public static void account(String accid, String token, String name, String avatar) {
        synchronized (ChatCloud.class) {
            TOKENS.put(accid, token);
        }
        ask("account", accid, name, avatar);
    }

    public static void userInfo(String accid, Map<String, String> fields) {
        ask("userInfo", accid, new HashMap<>(fields));
    }

    public static void friend(String from, String to, int type, String msg) {
        ask("friend", from, to, type, msg == null ? "" : msg);
    }

    public static void unfriend(String from, String to) {
        ask("unfriend", from, to);
    }

    public static void alias(String from, String to, String alias) {
        ask("alias", from, to, alias);
    }

    public static void relation(String from, String to, int type, boolean on) {
        ask("relation", from, to, type, on);
    }

    public static void team(String tid, String owner, String name, List<String> members, int joinMode) {
        ask("team", tid, owner, name, new ArrayList<>(members), joinMode);
    }

    public static void teamAdd(String tid, String operator, List<String> members) {
        ask("teamAdd", tid, operator, new ArrayList<>(members));
    }

    public static void teamKick(String tid, String operator, List<String> members) {
        ask("teamKick", tid, operator, new ArrayList<>(members));
    }

    public static void teamLeave(String tid, String accid) {
        ask("teamLeave", tid, accid);
    }

    public static void teamDismiss(String tid, String operator) {
        ask("teamDismiss", tid, operator);
    }

    public static void teamUpdate(String tid, String operator, Map<String, String> fields) {
        ask("teamUpdate", tid, operator, new HashMap<>(fields));
    }

    public static void teamNick(String tid, String accid, String nick) {
        ask("teamNick", tid, accid, nick);
    }

    public static void teamMute(String tid, String accid, boolean mute) {
        ask("teamMute", tid, accid, mute);
    }

    public static void message(String from, String to, boolean team, String attachment) {
        ask("message", from, to, team, attachment);
    }

    public static void notification(String from, String to, String content) {
        ask("notification", from, to, content);
    }
}
