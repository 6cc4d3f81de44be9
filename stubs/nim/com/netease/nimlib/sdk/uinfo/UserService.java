// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.uinfo.UserService.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** Asks the cloud for the profiles and keeps them in the local cache. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** Local cache only: null for an account not fetched yet. */
    NimUserInfo getUserInfo(String account);

    List<NimUserInfo> getUserInfoList(List<String> accounts);

    List<NimUserInfo> getAllUserInfo();
}
