// Stand-in for the chat cloud meeting demo's ChatRoomMemberCache: per room, the members allowed to speak, the
// video tiles (index to account), this account's raised hand and the raised hands the creator keeps, and the
// observers of members coming in or going out and of room info changes. The app enters no chat room (its rooms are
// AVChatManager's call rooms), so no chat room notification reaches these observers.
package com.telradex.im.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    private final Map<String, List<String>> permissions = new HashMap<>();
    private final Map<String, Map<Integer, String>> imageMaps = new HashMap<>();
    private final Map<String, Boolean> myHandsUp = new HashMap<>();
    private final Map<String, List<String>> handsUp = new HashMap<>();
    private final List<RoomMemberChangedObserver> memberObservers = new ArrayList<>();
    private final List<RoomInfoChangedObserver> infoObservers = new ArrayList<>();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    public synchronized void savePermissionMemberbyId(String roomId, String account) {
        List<String> members = permissions.get(roomId);
        if (members == null) {
            members = new ArrayList<>();
            permissions.put(roomId, members);
        }
        if (!members.contains(account)) {
            members.add(account);
        }
    }

    public synchronized boolean hasPermission(String roomId, String account) {
        List<String> members = permissions.get(roomId);
        return members != null && members.contains(account);
    }

    public synchronized List<String> getPermissionMems(String roomId) {
        List<String> members = permissions.get(roomId);
        return members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    /** The video tiles of the room (tile index to account), null while the room has none. */
    public synchronized Map<Integer, String> getImageMap(String roomId) {
        return imageMaps.get(roomId);
    }

    public synchronized void saveMyHandsUpDown(String roomId, boolean up) {
        myHandsUp.put(roomId, up);
    }

    public synchronized void clearAllHandsUp(String roomId) {
        handsUp.remove(roomId);
    }

    public synchronized void removeHandsUpMem(String roomId, String account) {
        List<String> members = handsUp.get(roomId);
        if (members != null) {
            members.remove(account);
        }
    }

    public void registerRoomMemberChangedObserver(RoomMemberChangedObserver o, boolean register) {
        if (register) {
            memberObservers.add(o);
        } else {
            memberObservers.remove(o);
        }
    }

    public void registerRoomInfoChangedObserver(RoomInfoChangedObserver o, boolean register) {
        if (register) {
            infoObservers.add(o);
        } else {
            infoObservers.remove(o);
        }
    }

    public interface RoomMemberChangedObserver {
        void onRoomMemberIn(ChatRoomMember member);

        void onRoomMemberExit(ChatRoomMember member);
    }

    public interface RoomInfoChangedObserver {
        void onRoomInfoUpdate(IMMessage message);
    }
}
