// Stand-in for the chat cloud SDK's internals: a user's profile on the chat cloud. Profiles are kept by the
// app's server, which this stand-in does not see, so a profile starts with the account as its name.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

final class UserData implements NimUserInfo {
    final String account;
    final Map<String, Object> extensionMap = new HashMap<>();

    UserData(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return account;
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public GenderEnum getGenderEnum() {
        return GenderEnum.UNKNOWN;
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public String getBirthday() {
        return "";
    }

    @Override
    public String getMobile() {
        return "";
    }

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
