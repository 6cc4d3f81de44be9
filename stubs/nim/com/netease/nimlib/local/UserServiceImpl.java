// Stand-in for the chat cloud SDK's internals: UserService and UserServiceObserve.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

final class UserServiceImpl implements UserService, UserServiceObserve {
    /** Every account the app asks for is taken as registered with the cloud by the app's server. */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        List<NimUserInfo> result = new ArrayList<>();
        for (String a : accounts) {
            if (a != null && !a.isEmpty()) {
                result.add(Server.user(a));
                me.knownUsers.add(a);
            }
        }
        return Future.ok(result);
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        Box me = Server.me();
        return me != null && me.knownUsers.contains(account) ? Server.user(account) : null;
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo u = getUserInfo(a);
            if (u != null) {
                result.add(u);
            }
        }
        return result;
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        Box me = Server.me();
        return me == null ? new ArrayList<>() : getUserInfoList(new ArrayList<>(me.knownUsers));
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        Server.userInfo.register(observer, register);
    }
}
