package com.telradex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telradex.R;
import com.yixia.camera.util.Log;

public class SoundPlayUtils {
    public static SoundPlayUtils soundPlayUtils;
    public static SoundPool mSoundPlayer = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
    static Context mContext;
    private static int mStreamId;


    /**
     * Must run before play, which loads the sound through mContext.
     */
    public static SoundPlayUtils init(Context context) {
        //초기화
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();

        }
        mContext = context;
        return soundPlayUtils;
    }


    /**
     * Each call creates a new 10-stream pool and loads R.raw.warning. Playback waits for the load
     * to complete, because a sound cannot play before it loads. Playback uses the loaded sampleId,
     * and loop -1 repeats the sound until it is stopped.
     */
    public static void play(final int soundID) {
        mSoundPlayer.release();
        mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        int re = mSoundPlayer.load(mContext, R.raw.warning, 1);
        Log.i("sound load", re + "");
        mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                int result = soundPool.play(sampleId, 1f, // 左声道 leftVolume value
                        1f, // 右声道 rightVolume value
                        0, // priority
                        -1, // loop
                        1f);// playback rate
                mStreamId = result;
                Log.i("sound", result + "");
            }
        });


    }


    /**
     * Stops a stream on whichever pool the last play created.
     */
    public static void close(int soundID) {

        mSoundPlayer.stop(mStreamId);
    }


}
