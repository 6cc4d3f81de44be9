package com.telradex.model;

import android.view.SurfaceView;

/**
 * Bundles a User with a SurfaceView and flags for video and for being first; the constructor sets
 * all four public fields.
 */
public class ChatRoomModel {
    public User user;
    public SurfaceView surfaceView;
    public boolean isVideo;
    public boolean isFrist;

    public ChatRoomModel(User user, SurfaceView surfaceView, boolean isVideo, boolean isFrist) {
        this.user = user;
        this.surfaceView = surfaceView;
        this.isVideo = isVideo;
        this.isFrist = isFrist;

    }
}
