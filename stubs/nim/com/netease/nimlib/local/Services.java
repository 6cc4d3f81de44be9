// Stand-in for the chat cloud SDK's internals: which object answers each service interface.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

public final class Services {
    private static final MsgServiceImpl msg = new MsgServiceImpl();
    private static final AuthServiceImpl auth = new AuthServiceImpl();
    private static final UserServiceImpl user = new UserServiceImpl();
    private static final SystemMessageServiceImpl system = new SystemMessageServiceImpl();
    private static final ChatRoomServiceImpl chatRoom = new ChatRoomServiceImpl();

    private Services() {
    }

    public static Object create(Class<?> clazz) {
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class || clazz == LuceneService.class) {
            return msg;
        } else if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            return auth;
        } else if (clazz == UserService.class || clazz == UserServiceObserve.class) {
            return user;
        } else if (clazz == SystemMessageService.class || clazz == SystemMessageObserver.class) {
            return system;
        } else if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            return chatRoom;
        } else if (clazz == FriendService.class) {
            return new FriendServiceImpl();
        } else if (clazz == TeamService.class) {
            return new TeamServiceImpl();
        } else if (clazz == MixPushService.class) {
            return new MixPushServiceImpl();
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }
}
