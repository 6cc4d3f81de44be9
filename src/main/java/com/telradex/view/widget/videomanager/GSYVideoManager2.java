package com.telradex.view.widget.videomanager;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The one video playback of the app: a single MediaPlayer shared by the
 * {@link StandardGSYVideoPlayer2} views, so starting a video stops the one before.
 */
public class GSYVideoManager2 {

    private static GSYVideoManager2 sInstance;

    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mNeedMute;
    private StandardGSYVideoPlayer2 mCurrentPlayer;

    private GSYVideoManager2() {
    }

    public static synchronized GSYVideoManager2 instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager2();
        }
        return sInstance;
    }

    /** Stops and frees whatever video is playing. */
    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    /** The player of the current video once it is ready to play, else null. */
    public MediaPlayer getMediaPlayer() {
        return mPrepared ? mMediaPlayer : null;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        applyVolume();
    }

    public void releaseMediaPlayer() {
        StandardGSYVideoPlayer2 player = mCurrentPlayer;
        mCurrentPlayer = null;
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (player != null) {
            player.onReleased();
        }
    }

    void play(final StandardGSYVideoPlayer2 player, String url, Surface surface) {
        releaseMediaPlayer();
        mCurrentPlayer = player;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                applyVolume();
                mp.start();
                player.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releaseMediaPlayer();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            releaseMediaPlayer();
        }
    }

    /** Called when the player's surface goes away. */
    void onSurfaceDestroyed(StandardGSYVideoPlayer2 player) {
        if (player == mCurrentPlayer) {
            releaseMediaPlayer();
        }
    }

    private void applyVolume() {
        if (mMediaPlayer != null && mPrepared) {
            float volume = mNeedMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }
}
