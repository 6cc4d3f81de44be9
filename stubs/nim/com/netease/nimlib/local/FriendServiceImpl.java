// Stand-in for the chat cloud SDK's internals: FriendService. Friendship is mutual: both accounts' lists change.
// Requests and answers reach the other account as system messages carrying an AddFriendNotify.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FriendServiceImpl implements FriendService {
    /** Friends' profiles come with the friend list, as the cloud syncs them. */
    static void befriend(String a, String b) {
        if (!Server.box(a).friends.containsKey(b)) {
            Server.box(a).friends.put(b, new FriendData(b));
        }
        if (!Server.box(b).friends.containsKey(a)) {
            Server.box(b).friends.put(a, new FriendData(a));
        }
        Server.box(a).knownUsers.add(b);
        Server.box(b).knownUsers.add(a);
    }

    private static void notice(String to, AddFriendNotify.Event event, String msg) {
        Server.systemMessage(to, SystemMessageType.AddFriend, to, msg, new AddFriendNotify(Server.account, event, msg));
    }

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String other = data.getAccount();
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (other == null || other.isEmpty() || other.equals(Server.account)) {
            return Future.fail(Server.BAD_PARAMETER);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            befriend(Server.account, other);
            notice(other, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, data.getMsg());
        } else {
            notice(other, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, data.getMsg());
        }
        return Future.ok(null);
    }

    /** Answers the newest pending request from account. */
    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        SystemMessage request = null;
        for (SystemMessage sm : me.systemMessages) {
            if (sm.getType() == SystemMessageType.AddFriend && sm.getStatus() == SystemMessageStatus.init
                    && sm.getAttachObject() instanceof AddFriendNotify
                    && ((AddFriendNotify) sm.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST
                    && account.equals(sm.getFromAccount())) {
                request = sm;
            }
        }
        if (request == null) {
            return Future.fail(Server.NOT_FOUND);
        }
        request.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
        if (agree) {
            befriend(Server.account, account);
        }
        notice(account, agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, null);
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (me.friends.remove(account) == null) {
            return Future.fail(Server.NOT_FOUND);
        }
        Server.box(account).friends.remove(Server.account);
        return Future.ok(null);
    }

    @Override
    public List<Friend> getFriends() {
        Box me = Server.me();
        return me == null ? new ArrayList<>() : new ArrayList<>(me.friends.values());
    }

    @Override
    public List<String> getFriendAccounts() {
        Box me = Server.me();
        return me == null ? new ArrayList<>() : new ArrayList<>(me.friends.keySet());
    }

    @Override
    public Friend getFriendByAccount(String account) {
        Box me = Server.me();
        return me == null ? null : me.friends.get(account);
    }

    @Override
    public boolean isMyFriend(String account) {
        return getFriendByAccount(account) != null;
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        FriendData f = (FriendData) getFriendByAccount(account);
        if (f == null) {
            return Future.fail(Server.NOT_FOUND);
        }
        Object alias = fields.get(FriendFieldEnum.ALIAS);
        if (alias != null) {
            f.alias = alias.toString();
        }
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        me.blackList.add(account);
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        me.blackList.remove(account);
        return Future.ok(null);
    }

    @Override
    public boolean isInBlackList(String account) {
        Box me = Server.me();
        return me != null && me.blackList.contains(account);
    }

    @Override
    public List<String> getBlackList() {
        Box me = Server.me();
        return me == null ? new ArrayList<>() : new ArrayList<>(me.blackList);
    }

    /** notify false mutes the account: its messages raise no status-bar notice. */
    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (notify) {
            me.muteList.remove(account);
        } else {
            me.muteList.add(account);
        }
        return Future.ok(null);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        Box me = Server.me();
        return me == null || !me.muteList.contains(account);
    }

    @Override
    public List<String> getMuteList() {
        Box me = Server.me();
        return me == null ? new ArrayList<>() : new ArrayList<>(me.muteList);
    }
}
