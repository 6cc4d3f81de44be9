// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.model.UpdateTeamAttachment (one team field changed).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTeamAttachment extends NotificationAttachment {
    private final TeamFieldEnum field;
    private final Object value;

    public UpdateTeamAttachment(TeamFieldEnum field, Object value) {
        setType(NotificationType.UpdateTeam);
        this.field = field;
        this.value = value;
    }

    public TeamFieldEnum getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("field", field.getValue()).put("value", String.valueOf(value));
    }
}
