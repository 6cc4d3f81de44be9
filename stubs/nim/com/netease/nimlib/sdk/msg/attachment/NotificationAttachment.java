// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.attachment.NotificationAttachment (team notices).
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAttachment implements MsgAttachment {
    private NotificationType type;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    /** Writes the subclass's own fields. */
    protected void save(JSONObject json) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject json = new JSONObject().put("id", type == null ? -1 : type.getValue());
            save(json);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
