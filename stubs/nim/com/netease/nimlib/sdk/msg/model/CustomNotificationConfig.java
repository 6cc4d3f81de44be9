// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.model.CustomNotificationConfig.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enableUnreadCount;
}
