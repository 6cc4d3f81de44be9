// Stand-in for the chat cloud SDK's internals: AuthService and AuthServiceObserver.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;

final class AuthServiceImpl implements AuthService, AuthServiceObserver {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return Server.login(info);
    }

    @Override
    public void logout() {
        Server.logout();
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Server.onlineStatus.register(observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        Server.otherClients.register(observer, register);
    }
}
