// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.model.CustomMessageConfig.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** Whether the message raises the receiver's unread count. */
    public boolean enableUnreadCount = true;
}
