// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.chatroom.ChatRoomService.
package com.netease.nimlib.sdk.chatroom;

public interface ChatRoomService {
    /** The code with which the last attempt to enter the room failed, 0 if none did. */
    int getEnterErrorCode(String roomId);

    void exitChatRoom(String roomId);
}
