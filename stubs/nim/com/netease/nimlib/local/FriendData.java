// Stand-in for the chat cloud SDK's internals: a friend in an account's friend list.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.HashMap;
import java.util.Map;

final class FriendData implements Friend {
    final String account;
    String alias = "";
    final Map<String, Object> extension = new HashMap<>();

    FriendData(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }
}
