// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.AVChatStateObserver.
// Holds the methods of two SDK generations (callers override different sets), all as default methods.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

public interface AVChatStateObserver {
    default void onTakeSnapshotResult(String account, boolean success, String file) {
    }

    default void onConnectionTypeChanged(int netType) {
    }

    default void onAVRecordingCompletion(String account, String filePath) {
    }

    default void onAudioRecordingCompletion(String filePath) {
    }

    default void onLowStorageSpaceWarning(long availableSize) {
    }

    default void onFirstVideoFrameAvailable(String account) {
    }

    default void onVideoFpsReported(String account, int fps) {
    }

    default void onJoinedChannel(int code, String audioFile, String videoFile) {
    }

    default void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    default void onLeaveChannel() {
    }

    default void onUserJoined(String account) {
    }

    default void onUserLeave(String account, int event) {
    }

    default void onProtocolIncompatible(int status) {
    }

    default void onDisconnectServer() {
    }

    default void onNetworkQuality(String account, int quality) {
    }

    default void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
    }

    default void onCallEstablished() {
    }

    default void onDeviceEvent(int code, String desc) {
    }

    default void onFirstVideoFrameRendered(String account) {
    }

    default void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
    }

    default boolean onVideoFrameFilter(AVChatVideoFrame frame) {
        return true;
    }

    default boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return true;
    }

    default boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return true;
    }

    default void onAudioDeviceChanged(int device) {
    }

    default void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }

    default void onStartLiveResult(int code) {
    }

    default void onStopLiveResult(int code) {
    }

    default void onAudioMixingEvent(int event) {
    }

    default void onSessionStats(AVChatSessionStats stats) {
    }

    default void onLiveEvent(int event) {
    }
}
