// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.AVChatManager (calls and multi-person rooms),
// with the members of two SDK generations. Rooms live in this process: createRoom makes one, joinRoom/joinRoom2
// enter it and leaveRoom leaves it (the room closes when empty). No other device can call or join, so calls
// (call2, accept2, hangUp2, sendControlCommand) never exist and fail with 404, and remote video has no source.
// Camera and engine state are kept as set; the speaker is the device's (AudioManager).
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nimlib.local.Observers;
import com.netease.nimlib.local.Server;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final int NOT_FOUND = 404;
    private static final int ROOM_EXISTS = 417;
    private static final int NOT_LOGGED_IN = 1000;
    private static final AVChatManager instance = new AVChatManager();

    private static final class Room implements AVChatChannelInfo {
        final long chatId = System.nanoTime();
        final Set<String> members = new LinkedHashSet<>();
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private String roomName;
    private boolean rtc;
    private boolean video;
    private boolean preview;
    private boolean live;
    private AVChatVideoCapturer capturer;
    private final CopyOnWriteArrayList<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final Observers<AVChatData> incomingCall = new Observers<>();
    private final Observers<AVChatCalleeAckEvent> calleeAck = new Observers<>();
    private final Observers<AVChatCommonEvent> hangUp = new Observers<>();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return instance;
    }

    public synchronized void createRoom(String name, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        if (rooms.containsKey(name)) {
            callback.onFailed(ROOM_EXISTS);
            return;
        }
        Room room = new Room();
        rooms.put(name, room);
        callback.onSuccess(room);
    }

    public synchronized void joinRoom(String name, AVChatType type, AVChatOptionalConfig config, AVChatCallback<AVChatData> callback) {
        rtc = true;
        video = type == AVChatType.VIDEO;
        join(name, type, callback);
        live = roomName != null && config != null && config.isLive();
    }

    public synchronized void joinRoom2(String name, AVChatType type, AVChatCallback<AVChatData> callback) {
        join(name, type, callback);
    }

    private void join(String name, AVChatType type, AVChatCallback<AVChatData> callback) {
        String me = Server.account();
        Room room = rooms.get(name);
        if (me == null) {
            callback.onFailed(NOT_LOGGED_IN);
            return;
        }
        if (room == null) {
            callback.onFailed(NOT_FOUND);
            return;
        }
        room.members.add(me);
        roomName = name;
        callback.onSuccess(new AVChatCommonEvent(room.chatId, me, type, null));
        for (AVChatStateObserver o : stateObservers) {
            o.onJoinedChannel(200, null, null);
            o.onJoinedChannel(200, null, null, 0);
            o.onUserJoined(me);
            o.onCallEstablished();
        }
    }

    public synchronized void leaveRoom(AVChatCallback<Void> callback) {
        leave(roomName, callback);
    }

    public synchronized void leaveRoom2(String name, AVChatCallback<Void> callback) {
        leave(name, callback);
    }

    private void leave(String name, AVChatCallback<Void> callback) {
        Room room = name == null ? null : rooms.get(name);
        if (room == null || !name.equals(roomName)) {
            if (callback != null) {
                callback.onFailed(NOT_FOUND);
            }
            return;
        }
        room.members.remove(Server.account());
        if (room.members.isEmpty()) {
            rooms.remove(name);
        }
        roomName = null;
        live = false;
        if (callback != null) {
            callback.onSuccess(null);
        }
        for (AVChatStateObserver o : stateObservers) {
            o.onLeaveChannel();
        }
    }

    /** No other device answers, so an outgoing call cannot be placed. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        callback.onFailed(NOT_FOUND);
    }

    /** No call can come in from another device, so there is none to accept. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        callback.onFailed(NOT_FOUND);
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        callback.onFailed(NOT_FOUND);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        callback.onFailed(NOT_FOUND);
    }

    public synchronized boolean enableRtc() {
        rtc = true;
        return true;
    }

    public synchronized boolean disableRtc() {
        if (roomName != null) {
            leave(roomName, null);
        }
        rtc = false;
        video = false;
        preview = false;
        return true;
    }

    public synchronized boolean enableVideo() {
        video = rtc;
        return rtc;
    }

    public synchronized boolean disableVideo() {
        video = false;
        preview = false;
        return true;
    }

    /** Only one channel profile is known here: the call profile. */
    public void setChannelProfile(int profile) {
    }

    public synchronized void setupVideoCapturer(AVChatVideoCapturer capturer) {
        this.capturer = capturer;
    }

    public synchronized boolean startVideoPreview() {
        preview = video && capturer != null;
        return preview;
    }

    public synchronized boolean stopVideoPreview() {
        boolean was = preview;
        preview = false;
        return was;
    }

    /** Binds the local camera picture to the surface; needs the engine and video on. */
    public synchronized boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return rtc && video && render != null;
    }

    /** Binds another member's picture; only a member in the same room, with video on, has one. */
    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        Room room = roomName == null ? null : rooms.get(roomName);
        return video && room != null && room.members.contains(account) && !account.equals(Server.account());
    }

    /** The engine settings (recording, rotation, quality) change nothing without a real media engine. */
    public void setParameters(AVChatParameters params) {
    }

    /** Audience or speaker: without other members there is nobody to hear the difference. */
    public boolean enableAudienceRole(boolean enable) {
        return true;
    }

    /** No media is sent anywhere, so there is nothing to mute. */
    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    private static AudioManager audio() {
        Context c = Server.context;
        return c == null ? null : (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setSpeaker(boolean on) {
        AudioManager am = audio();
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    public boolean speakerEnabled() {
        AudioManager am = audio();
        return am != null && am.isSpeakerphoneOn();
    }

    /** Ends the room's live stream, if one runs. */
    public synchronized boolean stopLive() {
        if (!live) {
            return false;
        }
        live = false;
        for (AVChatStateObserver o : stateObservers) {
            o.onStopLiveResult(200);
        }
        return true;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCall.register(observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.addIfAbsent(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAck.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUp.register(observer, register);
    }
}
