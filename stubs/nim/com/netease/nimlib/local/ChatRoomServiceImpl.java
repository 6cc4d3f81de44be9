// Stand-in for the chat cloud SDK's internals: ChatRoomService and ChatRoomServiceObserver. The app never
// enters a chat room (its rooms are call rooms of AVChatManager), so there is no room to be in or to leave.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

final class ChatRoomServiceImpl implements ChatRoomService, ChatRoomServiceObserver {
    private final Observers<ChatRoomStatusChangeData> status = new Observers<>();
    private final Observers<ChatRoomKickOutEvent> kickOut = new Observers<>();

    /** No attempt to enter has failed, as none is made. */
    @Override
    public int getEnterErrorCode(String roomId) {
        return 0;
    }

    @Override
    public void exitChatRoom(String roomId) {
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        status.register(observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOut.register(observer, register);
    }
}
