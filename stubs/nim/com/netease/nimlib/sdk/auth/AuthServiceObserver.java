// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.auth.AuthServiceObserver.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    /** Other clients of the same account: this single-process stand-in has none, so it never fires. */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);
}
