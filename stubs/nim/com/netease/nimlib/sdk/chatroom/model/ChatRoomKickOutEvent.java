// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomKickOutEvent implements Serializable {
    public enum ChatRoomKickOutReason {
        CHAT_ROOM_INVALID(1), KICK_OUT_BY_MANAGER(2);

        private final int value;

        ChatRoomKickOutReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String roomId;
    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(String roomId, ChatRoomKickOutReason reason) {
        this.roomId = roomId;
        this.reason = reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
