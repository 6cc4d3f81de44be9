/*
 * Plays ringing, warning and message sounds through one shared SoundPool and sets notification,
 * ring and system stream volumes. setup must supply a Context first, because loading sounds,
 * fetching the AudioManager and registering the receiver all use it. Each play stops the previous
 * sound, lazily creates the pool and AudioManager, registers a ringer-mode receiver and starts an
 * asynchronous load that the load-complete listener turns into playback. A ringer-mode change
 * replays the last requested type.
 */
package com.telradex.module.imp

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.SoundPool
import com.telradex.R
import com.telradex.data.entity.RingerTypeEnum
import com.telradex.module.api.AudioApi

@SuppressLint("StaticFieldLeak")
object AudioImp:AudioApi {
    private var ctx: Context? = null
    /**
     * Last ringer mode seen; -1 means the AudioManager has not been fetched yet, so the receiver
     * ignores broadcasts.
     */
    private var ringMode = -1

    private var ringerTypeEnum: RingerTypeEnum? = null
    private var ringModeChangeReceiver: RingModeChangeReceiver? = null

    /**
     * Lets stop unregister only a receiver that is registered, and keeps initSoundPool from
     * registering it twice.
     */
    private var isRingModeRegister = false

    private var soundId = 0
    private var streamId = 0
    /**
     * Set per type in play and read later by the load listener: true loops endlessly (-1), false
     * plays once (0).
     */
    private var loop = false

    private var soundPool: SoundPool? = null
    private var audioManager: AudioManager? = null

    fun setup(context: Context){
        ctx=context
    }

    /**
     * audioManager is only assigned inside initSoundPool, so the volume setters do nothing until a
     * sound has been played once.
     */
    override fun setNotificationVolume(volume: Int) {
        audioManager?.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, AudioManager.FLAG_PLAY_SOUND)
    }

    override fun setRingVolume(volume: Int) {
        audioManager?.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_PLAY_SOUND)
    }

    override fun playNotification() {
        play(RingerTypeEnum.MSG_INCOMING)
    }

    override fun playWarning() {
        play(RingerTypeEnum.WARNING)
    }

    override fun stopWarning() {
        stop()
    }

    override fun playPhoneCalling() {
        play(RingerTypeEnum.RING)
    }

    override fun stopPhoneCalling() {
        stop()
    }

    override fun setSystemVolume(volume: Int) {
        audioManager?.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, AudioManager.FLAG_PLAY_SOUND)
    }

    private fun stop(){
        if(soundPool!=null){
            if(streamId!=0){
                soundPool!!.stop(streamId)
                streamId=0
            }
            if(soundId!=0){
                soundPool!!.unload(soundId)
                soundId=0
            }
        }
        if(isRingModeRegister){
            registerVolumeReceiver(false);
        }
    }

    private fun registerVolumeReceiver(register: Boolean){
        if(ringModeChangeReceiver==null){
            ringModeChangeReceiver= RingModeChangeReceiver()
        }
        if(register){
            isRingModeRegister=true
            val filter= IntentFilter()
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
            if(ctx!=null)
                ctx!!.registerReceiver(ringModeChangeReceiver,filter)
        }else{
            if(ctx!=null)
                ctx!!.unregisterReceiver(ringModeChangeReceiver)
            isRingModeRegister=false
        }
    }

    /**
     * Synchronized because both API callers and the ringer-mode receiver call play, which rewrites
     * the shared soundId, loop and type.
     */
    @Synchronized
    private fun play(type: RingerTypeEnum?){
        ringerTypeEnum=type
        var ringId = 0
        // WARNING, CONNECTING and RING loop; MSG_INCOMING plays once. A null or other type leaves
        // ringId at 0, so nothing is stopped or loaded.
        when(type){
            RingerTypeEnum.WARNING->{
                ringId = R.raw.warning
                loop=true
            }
            RingerTypeEnum.CONNECTING->{
                ringId = R.raw.avchat_ring

                loop=true
            }
            RingerTypeEnum.RING->{
                ringId = R.raw.avchat_ring

                loop=true
            }
            RingerTypeEnum.MSG_INCOMING->{
                ringId = R.raw.msg_incoming

                loop=false
            }
            else -> {
            }
        }
        if(ringId!=0){
            play2(ringId)
        }
    }

    private fun play2(ringId: Int) {
        initSoundPool()

        if(audioManager!=null){
            // In any mode other than normal no sample is loaded, so nothing plays; the receiver
            // tries again when the mode changes.
            if(audioManager!!.ringerMode== AudioManager.RINGER_MODE_NORMAL){
                soundId=soundPool?.load(ctx,ringId,1)!!
            }
        }
    }

    private fun initSoundPool() {
        stop()
        if (soundPool == null) {
            soundPool= SoundPool(1,AudioManager.STREAM_RING,0)
            soundPool?.setOnLoadCompleteListener(onLoadCompleteListener)
            audioManager= ctx?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (audioManager != null) {
                ringMode=audioManager?.ringerMode!!
            }
        }
        registerVolumeReceiver(true)
    }


    // 因为 SoundPool 异步加载，所以需要监听加载完成后再播放
    private var onLoadCompleteListener =
        SoundPool.OnLoadCompleteListener { soundPool, sampleId, status ->
            if (soundId != 0 && status == 0) {
                if (audioManager != null) {
                    if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        // Plays soundId with the ring stream's current volume on both channels,
                        // priority 1 and rate 1; the returned stream id is kept so stop can halt
                        // it.
                        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)!!.toFloat()
                        streamId = soundPool.play(soundId, volume
                            ,volume
                            ,1,if(loop) -1 else 0,1f)
                    }
                }
            }
        }

    private class RingModeChangeReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Example: the ringer goes from vibrate to normal; the new mode differs from ringMode,
            // so it is recorded and play(ringerTypeEnum) reloads and sounds the last requested
            // type.
            if (ringMode != -1) {
                val lastRingMode = ringMode
                if (audioManager == null || lastRingMode != audioManager?.ringerMode) {
                    if (intent.action == AudioManager.RINGER_MODE_CHANGED_ACTION) {
                        ringMode = audioManager?.ringerMode!!
                        play(ringerTypeEnum)
                    }
                }
            }
        }

    }
}
