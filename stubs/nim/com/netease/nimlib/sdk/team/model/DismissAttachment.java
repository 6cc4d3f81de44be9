// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.model.DismissAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class DismissAttachment extends NotificationAttachment {
    public DismissAttachment() {
        setType(NotificationType.DismissTeam);
    }
}
