// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.model.LeaveTeamAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class LeaveTeamAttachment extends NotificationAttachment {
    public LeaveTeamAttachment() {
        setType(NotificationType.LeaveTeam);
    }
}
