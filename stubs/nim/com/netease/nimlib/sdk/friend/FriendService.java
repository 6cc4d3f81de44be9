// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.friend.FriendService (friends, black list, muted accounts).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    InvocationFuture<Void> deleteFriend(String account);

    List<Friend> getFriends();

    List<String> getFriendAccounts();

    Friend getFriendByAccount(String account);

    boolean isMyFriend(String account);

    InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields);

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    boolean isInBlackList(String account);

    List<String> getBlackList();

    InvocationFuture<Void> setMessageNotify(String account, boolean notify);

    boolean isNeedMessageNotify(String account);

    List<String> getMuteList();
}
