// Stand-in for the chat cloud SDK's internals: a user's profile on the chat cloud. The app's server hands
// profiles over through the cloud's server API (ChatCloud: account, userInfo); until then the name is the account.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

final class UserData implements NimUserInfo {
    final String account;
    final Map<String, Object> extensionMap = new HashMap<>();
    String name;
    String avatar = "";
    String signature = "";
    GenderEnum gender = GenderEnum.UNKNOWN;
    String birthday = "";
    String mobile = "";

    UserData(String account) {
        this.account = account;
        this.name = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public GenderEnum getGenderEnum() {
        return gender;
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getMobile() {
        return mobile;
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
