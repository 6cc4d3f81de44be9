// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.AVChatManager (calls and multi-person rooms),
// with the members of two SDK generations, for the logged-in account's device. Calls and rooms between the
// accounts of this process are kept by com.netease.nimlib.local.Calls: call2 rings the callee (11001 when no
// device of it is online), accept2 / hangUp2 / sendControlCommand answer or end it, createRoom / joinRoom /
// leaveRoom keep the rooms. Camera and engine state are kept as set; the speaker is the device's (AudioManager).
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nimlib.local.Calls;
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

public class AVChatManager {
    private static final int NOT_FOUND = 404;
    private static final int ROOM_EXISTS = 417;
    private static final int NOT_LOGGED_IN = 1000;
    private static final int UNREACHABLE = 11001;
    private static final AVChatManager instance = new AVChatManager();

    private String roomName;
    private boolean rtc;
    private boolean video;
    private boolean preview;
    private boolean live;
    private AVChatVideoCapturer capturer;

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return instance;
    }

    public synchronized void createRoom(String name, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        AVChatChannelInfo room = Calls.createRoom(name);
        if (room == null) {
            callback.onFailed(ROOM_EXISTS);
            return;
        }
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
        if (me == null) {
            callback.onFailed(NOT_LOGGED_IN);
            return;
        }
        long chatId = Calls.join(me, name);
        if (chatId == -1) {
            callback.onFailed(NOT_FOUND);
            return;
        }
        roomName = name;
        callback.onSuccess(new AVChatCommonEvent(chatId, me, type, null));
    }

    public synchronized void leaveRoom(AVChatCallback<Void> callback) {
        leave(roomName, callback);
    }

    public synchronized void leaveRoom2(String name, AVChatCallback<Void> callback) {
        leave(name, callback);
    }

    private void leave(String name, AVChatCallback<Void> callback) {
        if (name == null || !name.equals(roomName) || !Calls.leave(Server.account(), name)) {
            if (callback != null) {
                callback.onFailed(NOT_FOUND);
            }
            return;
        }
        roomName = null;
        live = false;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** Rings the account; fails with 11001 when no device of it is online. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        String me = Server.account();
        Calls.Call c = me == null ? null : Calls.call(me, account, type);
        if (c == null) {
            callback.onFailed(me == null ? NOT_LOGGED_IN : UNREACHABLE);
            return;
        }
        callback.onSuccess(new AVChatCommonEvent(c.getChatId(), account, type, null));
    }

    /** Takes the call ringing for this account. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        if (Server.account() != null && Calls.accept(Server.account(), chatId)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(NOT_FOUND);
        }
    }

    /** Ends the call, or refuses it while it rings. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        if (Server.account() != null && Calls.hangUp(Server.account(), chatId)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(NOT_FOUND);
        }
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        if (Server.account() != null && Calls.control(Server.account(), chatId, command)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(NOT_FOUND);
        }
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

    /** Binds another member's picture; only one in the same room or running call, with video on, has one. */
    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return video && Calls.connected(Server.account(), account);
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
        for (AVChatStateObserver o : Calls.stateObservers()) {
            o.onStopLiveResult(200);
        }
        return true;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        Calls.observeIncomingCall(observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        Calls.observeState(observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        Calls.observeCalleeAck(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        Calls.observeHangUp(observer, register);
    }
}
