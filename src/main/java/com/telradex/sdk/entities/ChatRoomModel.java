/*
 * Ties a User to the Android SurfaceView that renders them and adds flags for video mode and
 * isFrist. The constructor sets all four fields.
 */
package com.telradex.sdk.entities;

import android.view.SurfaceView;

public class ChatRoomModel {
    public User user;
    public SurfaceView surfaceView;
    public boolean isVideo;
    public boolean isFrist;

    public ChatRoomModel(User user, SurfaceView surfaceView, boolean isVideo,boolean isFrist) {
        this.user = user;
        this.surfaceView = surfaceView;
        this.isVideo = isVideo;
        this.isFrist = isFrist;
    }
}
