// Stand-in for the chat cloud SDK's internals: MixPushService (the account's push do-not-disturb hours).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;

final class MixPushServiceImpl implements MixPushService {
    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime) {
        Box me = Server.me();
        if (me == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (open && !(isTime(startTime) && isTime(endTime))) {
            return Future.fail(Server.BAD_PARAMETER);
        }
        me.noDisturb = open;
        me.noDisturbStart = startTime;
        me.noDisturbEnd = endTime;
        return Future.ok(null);
    }

    private static boolean isTime(String s) {
        return s != null && s.matches("([01]\\d|2[0-3]):[0-5]\\d");
    }
}
