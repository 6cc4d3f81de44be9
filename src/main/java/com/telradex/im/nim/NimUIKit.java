package com.telradex.im.nim;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telradex.im.nim.session.SessionCustomization;

/**
 * Logs in to the chat cloud and keeps the account that logged in.
 */
public class NimUIKit {

    private static String account;
    private static SessionCustomization commonP2PSessionCustomization;

    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> login = NIMClient.getService(AuthService.class).login(loginInfo);
        login.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        return login;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * The look (background) every P2P chat session takes.
     */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }
}
