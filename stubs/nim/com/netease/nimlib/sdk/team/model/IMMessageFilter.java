// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.model.IMMessageFilter (decides which messages are not stored).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    /** True: the message is dropped instead of stored. */
    boolean shouldIgnore(IMMessage message);
}
