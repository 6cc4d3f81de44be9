// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig (old-style room options).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatOptionalConfig {
    private boolean audienceRole;
    private boolean serverRecordVideo;
    private boolean live;
    private String liveUrl;

    /** Whether the room's picture goes out as a live stream. */
    public boolean isLive() {
        return live && liveUrl != null;
    }

    public AVChatOptionalConfig enableAudienceRole(boolean enable) {
        audienceRole = enable;
        return this;
    }

    public AVChatOptionalConfig enableServerRecordVideo(boolean enable) {
        serverRecordVideo = enable;
        return this;
    }

    public AVChatOptionalConfig enableLive(boolean enable) {
        live = enable;
        return this;
    }

    public AVChatOptionalConfig setLiveUrl(String url) {
        liveUrl = url;
        return this;
    }
}
