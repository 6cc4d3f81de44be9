// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.mixpush.MixPushService (vendor push settings).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    /** startTime and endTime as "HH:mm". */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime);
}
