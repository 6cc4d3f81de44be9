// Stand-in for the chat cloud SDK's internals: everything the cloud keeps for one account.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Box {
    /** Messages by session key, oldest first. */
    final Map<String, List<Message>> sessions = new HashMap<>();
    final Map<String, Recent> recents = new LinkedHashMap<>();
    final Map<String, FriendData> friends = new LinkedHashMap<>();
    final Set<String> blackList = new LinkedHashSet<>();
    final Set<String> muteList = new LinkedHashSet<>();
    /** Oldest first. */
    final List<SystemMessage> systemMessages = new ArrayList<>();
    /** Messages that arrived while the account was not logged in; handed over at the next login. */
    final List<Message> offline = new ArrayList<>();
    /** Custom notifications from the app's server that came while the account was not logged in. */
    final List<com.netease.nimlib.sdk.msg.model.CustomNotification> offlineNotifications = new ArrayList<>();
    /** Profiles this account's device has fetched (the local user-info cache). */
    final Set<String> knownUsers = new LinkedHashSet<>();
    boolean noDisturb;
    String noDisturbStart;
    String noDisturbEnd;

    List<Message> session(String key) {
        List<Message> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    /** Stores the message in time order, replacing an earlier copy with the same uuid. */
    void store(Message m) {
        List<Message> list = session(m.key());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uuid.equals(m.uuid)) {
                list.remove(i);
                break;
            }
        }
        int at = list.size();
        while (at > 0 && list.get(at - 1).time > m.time) {
            at--;
        }
        list.add(at, m);
    }

    Message find(String uuid) {
        for (List<Message> list : sessions.values()) {
            for (Message m : list) {
                if (m.uuid.equals(uuid)) {
                    return m;
                }
            }
        }
        return null;
    }

    Message remove(com.netease.nimlib.sdk.msg.model.IMMessage m) {
        List<Message> list = sessions.get(Server.key(m.getSessionId(), m.getSessionType()));
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).uuid.equals(m.getUuid())) {
                return list.remove(i);
            }
        }
        return null;
    }

    Recent recent(String contactId, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum type) {
        String key = Server.key(contactId, type);
        Recent r = recents.get(key);
        if (r == null) {
            r = new Recent(contactId, type);
            recents.put(key, r);
        }
        return r;
    }
}
