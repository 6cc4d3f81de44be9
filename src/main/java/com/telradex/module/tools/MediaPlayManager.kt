/*
 * Plays one audio file at a time through a single lazily created MediaPlayer that every caller
 * shares. playSound reuses the player by resetting it, pause and resume toggle it through the
 * isPause flag, and stop releases it so the next playSound builds a fresh one.
 */
package com.telradex.module.tools

import android.media.AudioManager
import android.media.MediaPlayer
import java.io.IOException

object MediaPlayManager {
    private var mMediaPlayer : MediaPlayer? = null

    private var isPause : Boolean = false

    fun playSound(filePath : String, onCompletionListener: MediaPlayer.OnCompletionListener){
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            // On a playback error the player is reset and false is returned, which makes
            // MediaPlayer also call the completion listener.
            mMediaPlayer?.setOnErrorListener { _, _, _ ->
                mMediaPlayer!!.reset()
                return@setOnErrorListener false
            }
        } else {
            mMediaPlayer?.reset()
        }
        try {
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setOnCompletionListener(onCompletionListener)
            mMediaPlayer?.setDataSource(filePath)
            mMediaPlayer?.prepare()

            mMediaPlayer?.start()
    }catch (e :IOException){
        e.printStackTrace()
    }
}

    fun pause(){
        // Calling pause before playSound or after stop makes isPlaying null, so the !! throws.
        if (mMediaPlayer?.isPlaying!!) {
            mMediaPlayer?.pause()
            isPause = true
        }
    }

    fun resume(){
        if (isPause) {
           mMediaPlayer?.start()
            isPause = false
        }
    }

    fun stop(){
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

}
