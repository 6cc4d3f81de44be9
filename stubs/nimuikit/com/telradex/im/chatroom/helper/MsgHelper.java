// Stand-in for the chat cloud meeting demo's MsgHelper: sends a meeting command to one account as a P2P custom
// notification, {"room_id", "command", "uids"} in JSON.
package com.telradex.im.chatroom.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MsgHelper {
    private static final MsgHelper instance = new MsgHelper();

    public static MsgHelper getInstance() {
        return instance;
    }

    public void sendP2PCustomNotification(String roomId, int command, String toAccount, List<String> accounts) {
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
            json.put("command", command);
            if (accounts != null) {
                json.put("uids", new JSONArray(accounts));
            }
        } catch (JSONException e) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(toAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(json.toString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
