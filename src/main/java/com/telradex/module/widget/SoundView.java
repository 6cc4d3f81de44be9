/*
 * Compound view that plays an audio file on click while cycling a three-frame speaker animation.
 * One MediaPlayer is held in a static field, so all instances share it. A click stops whatever is
 * playing, then a fresh player is prepared synchronously from soundPath and started. A background
 * thread polls that player every 500 ms and posts frame indexes to a Handler made on the
 * constructing thread, which sets the image. When playback ends, the thread posts the last frame
 * and exits.
 */
package com.telradex.module.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telradex.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 描述：点击播放音频并显示播放动画的自定义View——SoundView
 */

public class SoundView extends LinearLayout implements View.OnClickListener{
    private String soundPath;
    private ImageView mImageView;
    private static MediaPlayer mPlayer = new MediaPlayer();
    private final AnimatorHandler mAnimatorHandler;
    private static final int[] res = {
            R.drawable.chatto_voice_playing_f1,
            R.drawable.chatto_voice_playing_f2,
            R.drawable.chatto_voice_playing_f3
    };

    public SoundView(Context context) {
        super(context);
        initContent(context);
        mAnimatorHandler = new AnimatorHandler(this);
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent(context);
        mAnimatorHandler = new AnimatorHandler(this);
    }

    private void initContent(Context context) {

        LayoutInflater.from(context).inflate(R.layout.widget_sound, this, true);
        mImageView = (ImageView) findViewById(R.id.iv_sound);

    }

    public void setData(String soundPath) {

        this.soundPath = soundPath;
        // Clicks do nothing until setData registers this view as its own click listener.
        this.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (mPlayer.isPlaying()) {
            pausePlaying();
        }
        startPlaying();
    }

    private void startPlaying() {

        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(soundPath);
            // prepare() blocks the calling UI thread until the source is ready; only IOException
            // is caught here.
            mPlayer.prepare();
            mPlayer.start();
            new AnimatorThread().start();
        } catch (IOException e) {
            Log.e("SoundView", "prepare() failed");
        }
    }

    private void pausePlaying() {
        mPlayer.stop();
    }

    /**
     * Stops the shared player, so it silences playback started by any SoundView.
     */
    public static void StopMedia(){
        if (mPlayer!=null){
           if(mPlayer.isPlaying()){
               mPlayer.stop();
           }
        }
    }

    private class AnimatorThread extends Thread {

        int index = -1;

        @Override
        public void run() {

            while (true) {
                try {
                    // Example: index goes 0, 1, 2, 3 on successive ticks, showing frames 0, 1, 2,
                    // 0. index belongs to each thread, so every playback starts at frame 0.
                    sleep(500);
                    index++;
                    if (mPlayer.isPlaying()) {
                        mAnimatorHandler.sendEmptyMessage(index % 3);
                    } else {
                        mAnimatorHandler.sendEmptyMessage(2);
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class AnimatorHandler extends Handler {

        final WeakReference<SoundView> outerClass;

        AnimatorHandler(SoundView soundView) {
            this.outerClass = new WeakReference<>(soundView);

        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that built the view, so the image can be changed
            // here; msg.what is always 0, 1 or 2.
            outerClass.get().mImageView.setImageResource(res[msg.what]);
        }
    }
}
