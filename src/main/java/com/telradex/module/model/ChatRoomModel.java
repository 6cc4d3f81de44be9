/*
 * Groups a User with a SurfaceView and two flags, isVideo and isFrist, all supplied to the one
 * constructor and publicly writable.
 */
package com.telradex.module.model;

import android.view.SurfaceView;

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
