// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.SystemMessageService.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /** Newest first. */
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);
}
