// Stand-in for the chat cloud meeting demo's VideoListener: what a meeting screen hears of the members' video.
package com.telradex.im.chatroom.helper;

import java.util.Map;

public interface VideoListener {
    void onVideoOn(String account);

    void onVideoOff(String account);

    void onTabChange(boolean open);

    void onKickOutSuccess(String account);

    void onUserLeave(String account);

    void onReportSpeaker(Map<String, Integer> volumes);

    void onAcceptConfirm();
}
