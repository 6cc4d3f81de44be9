/*
 * Captures microphone audio through Android's AudioRecord and hands it in 10 ms blocks to a data
 * callback from a dedicated thread. startRecording builds the recorder through initRecording,
 * attaches hardware echo cancellation and noise suppression where available, starts capture,
 * launches a RecordThread and schedules freezeChecker. RecordThread fills the shared audioBuffer,
 * copies each full block into directBuffer for the callback, and bumps frameCounter. freezeChecker
 * reads and resets that counter to spot a stalled recorder. stopRecording undoes all this in
 * order: it cancels the checker, stops and joins the thread, releases the effects, then releases
 * the recorder.
 */
package com.netease.nrtc.voice.device.recording;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;
import android.util.Log;

import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.ThreadUtil;
import com.netease.nrtc.utility.AppStateUtil;
import com.netease.nrtc.utility.TimeUtil;
import com.netease.nrtc.voice.device.AudioEffects;
import com.netease.nrtc.voice.device.AudioRecorder;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class AudioRecordCapturer implements AudioRecorder {
    
    /**
     * Used for the permission check and for the debug-logging switches in RecordThread.
     */
    Context context;
    
    /**
     * Set only in the constructor and cleared by stopRecording.
     */
    AudioRecorder.AudioDataCallback dataCallback;
    
    /**
     * Optional, so every use is null-checked; it receives lifecycle events as well as errors.
     */
    AudioRecorder.AudioErrorCallback errorCallback;
    
    /**
     * Holds one 10 ms block sized by initRecording; RecordThread reads into it, and only reads
     * that fill it are forwarded.
     */
    byte[] audioBuffer;
    
    /**
     * A direct buffer twice the block size, reused for every block passed to dataCallback.
     */
    ByteBuffer directBuffer;
    
    /**
     * Non-null from a successful initRecording until releaseAudioRecord; startRecording treats
     * non-null as already running.
     */
    AudioRecord audioRecord;
    
    private RecordThread recordThread;
    
    /**
     * Null below API 16, so every use checks it first.
     */
    private HardwareAudioEffects effects;
    
    /**
     * Full blocks delivered since the last freeze check; RecordThread increments it and
     * freezeChecker resets it.
     */
    FrameCounter frameCounter = new FrameCounter((byte) 0);
    
    // Reports the recorder as frozen when no frames arrive for several checks in a row.
    private final Runnable freezeChecker = new Runnable() {
        
        // Consecutive checks that saw no blocks; reset to zero as soon as a check sees any.
        private int idleTicks;

        @Override
        public final void run() {
            FrameCounter frameCounter = AudioRecordCapturer.this.frameCounter;
            int i = frameCounter.count;
            frameCounter.count = 0;
            if (i == 0) {
                this.idleTicks++;
                // Trips on the fourth consecutive empty check: 3 * 2000 = 6000 is not greater than
                // 6000, but 4 * 2000 = 8000 is.
                if (this.idleTicks * 2000 > 6000) {
                    Trace.error("NeAudioRecorder", "Recorder freezed.");
                    // Once the freeze is reported the checker returns without rescheduling itself,
                    // so it reports only once per start.
                    if (AudioRecordCapturer.this.errorCallback != null) {
                        AudioRecordCapturer.this.errorCallback.onRecordFrozen("Recorder freezed.");
                        return;
                    }
                    return;
                }
            } else {
                this.idleTicks = 0;
            }
            // Reschedules itself while frames flow or the idle limit is not yet reached;
            // stopRecording cancels it through the handler.
            ThreadUtil.schedule(this);
        }
    };

    /**
     * Only stores the callbacks and prepares the effects holder; no audio resources are acquired
     * until startRecording.
     */
    public AudioRecordCapturer(Context ctx, AudioRecorder.AudioDataCallback dataCallback, AudioRecorder.AudioErrorCallback errorCallback) {
        HardwareAudioEffects hardwareAudioEffects = null;
        this.context = ctx;
        this.dataCallback = dataCallback;
        this.errorCallback = errorCallback;
        // Hardware effects need API 16, so below that the effects holder stays null and capture
        // runs without them.
        if (!SdkVersion.isAtLeast(16)) {
            Trace.error("AudioEffectsHardware", "API level 16 or higher is required!");
        } else {
            hardwareAudioEffects = new HardwareAudioEffects();
        }
        this.effects = hardwareAudioEffects;
    }

    @Override
    public final boolean startRecording(int audioSource, int sampleRate, int channels) {
        Trace.info("NeAudioRecorder", "startRecording");
        // A live recorder means an earlier start succeeded and was not stopped, so this reports
        // success without restarting.
        if (this.audioRecord != null) {
            Trace.error("NeAudioRecorder", "audio recorder is already running");
            return true;
        }
        // A leftover thread is only asked to stop, not joined, before a new one is created below.
        if (this.recordThread != null) {
            this.recordThread.requestStop();
            Trace.error("NeAudioRecorder", "audio thread is already running");
        }
        if (this.errorCallback != null) {
            this.errorCallback.onRecordStarting();
        }
        // initRecording returns the frames per 10 ms on success, so zero or a negative value
        // counts as failure.
        if (initRecording(audioSource, sampleRate, channels) <= 0) {
            if (this.errorCallback == null) {
                return false;
            }
            this.errorCallback.onRecordError("init audio recorder error");
            return false;
        }
        try {
            this.audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Trace.error("NeAudioRecorder", "AudioRecord.startRecording failed: " + e.getMessage());
            // Effects are released before the recorder they were attached to, in the same order
            // stopRecording uses.
            releaseEffects();
            releaseAudioRecord();
            if (this.errorCallback == null) {
                return false;
            }
            this.errorCallback.onRecordError("start audio recorder error");
            return false;
        }
        // 3 is AudioRecord.RECORDSTATE_RECORDING; startRecording can return without throwing yet
        // leave the recorder in another state.
        if (this.audioRecord.getRecordingState() != 3) {
            Trace.error("NeAudioRecorder", "system startRecording failed");
            releaseEffects();
            releaseAudioRecord();
            if (this.errorCallback == null) {
                return false;
            }
            this.errorCallback.onRecordError("start audio recorder error");
            return false;
        }
        // The thread starts only once the recorder is recording, because RecordThread exits at
        // once otherwise.
        this.recordThread = new RecordThread("nrtc_audio_input");
        this.recordThread.start();
        if (this.errorCallback != null) {
            this.errorCallback.onRecordStarted();
        }
        // The freeze checker starts last, so it counts only frames from a running thread.
        ThreadUtil.schedule(this.freezeChecker);
        return true;
    }

    @Override
    public final void stopRecording() {
        Trace.info("NeAudioRecorder", "stopRecording");
        // Cancels any pending freeze check first, so it cannot report a freeze while capture is
        // being torn down.
        ThreadUtil.getHandler().removeCallbacks(this.freezeChecker);
        if (this.recordThread != null) {
            this.recordThread.requestStop();
            // Joining before the release below keeps the thread from reading from or stopping a
            // released AudioRecord; a timed-out join is only logged.
            if (!ThreadUtil.join(this.recordThread)) {
                Trace.error("NeAudioRecorder", "Join of AudioRecordJavaThread timed out");
            }
            this.recordThread = null;
        }
        if (this.effects != null) {
            HardwareAudioEffects hardwareAudioEffects = this.effects;
            Trace.info("AudioEffectsHardware", "release");
            if (hardwareAudioEffects.aec != null) {
                hardwareAudioEffects.aec.release();
                hardwareAudioEffects.aec = null;
            }
            if (hardwareAudioEffects.ns != null) {
                hardwareAudioEffects.ns.release();
                hardwareAudioEffects.ns = null;
            }
        }
        releaseAudioRecord();
        // With the data callback dropped, no further blocks are delivered from this instance.
        this.dataCallback = null;
        if (this.errorCallback != null) {
            this.errorCallback.onRecordStopped();
        }
    }

    /**
     * Creates and configures the AudioRecord and returns the frames per 10 ms (sampleRate / 100),
     * or -1 on failure; it also sizes both transfer buffers. Example: 48000 Hz stereo gives mul
     * 480, a 1920-byte audioBuffer and a 3840-byte directBuffer.
     */
    private int initRecording(int audioSource, int sampleRate, int channels) {
        String errorString;
        Trace.info("NeAudioRecorder", "initRecording(audioSource=" + audioSource + ", sampleRate=" + sampleRate + ", channels=" + channels + ")");
        if (!PermissionUtil.hasRecordAudioPermission(this.context)) {
            errorString = "RECORD_AUDIO permission is missing";
        } else {
            // A recorder left by an earlier call is released first so its resources are freed
            // before a new instance replaces it.
            if (this.audioRecord != null) {
                releaseAudioRecord();
                Trace.warn("NeAudioRecorder", "InitRecording() called twice without StopRecording()");
            }
            // frames per 10 ms and the size of one 10 ms block of 16-bit samples
            int mul = sampleRate / 100;
            // Each sample takes two bytes per channel, matching encoding 2
            // (AudioFormat.ENCODING_PCM_16BIT) used below.
            int sampleBits = (channels * 2) * mul;
            this.audioBuffer = new byte[sampleBits];
            this.directBuffer = ByteBuffer.allocateDirect(sampleBits * 2);
            // 16 and 12 are AudioFormat.CHANNEL_IN_MONO and CHANNEL_IN_STEREO; any channel count
            // other than 1 is treated as stereo.
            int channelConfig = channels == 1 ? 16 : 12;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, 2);
            // -1 and -2 are AudioRecord.ERROR and ERROR_BAD_VALUE, returned when the platform
            // rejects the rate and channel combination.
            if (minBufferSize == -1 || minBufferSize == -2) {
                errorString = "AudioRecord get mini buffer failed: " + minBufferSize;
            } else {
                Trace.debug("NeAudioRecorder", "AudioRecord default mini buffer: " + minBufferSize);
                // Uses twice the platform minimum, raised to one block if that is larger.
                int bufferSizeInBytes = Math.max(minBufferSize * 2, this.audioBuffer.length);
                Trace.debug("NeAudioRecorder", "bufferSizeInBytes: " + bufferSizeInBytes);
                try {
                    // API 23 and up use the builder; older levels use the five-argument
                    // constructor with the same settings.
                    if (SdkVersion.isAtLeast(23)) {
                        this.audioRecord = new AudioRecord.Builder().setAudioSource(audioSource).setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(sampleRate).setChannelMask(channelConfig).build()).setBufferSizeInBytes(bufferSizeInBytes).build();
                    } else {
                        this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, 2, bufferSizeInBytes);
                    }
                } catch (IllegalArgumentException | UnsupportedOperationException e2) {
                    releaseAudioRecord();
                    String message = e2.getMessage();
                    Trace.error("NeAudioRecorder", message);
                    return -1;
                }
                // 1 is AudioRecord.STATE_INITIALIZED; a constructed recorder can still fail to
                // initialise without throwing.
                if (this.audioRecord == null || this.audioRecord.getState() != 1) {
                    Trace.error("NeAudioRecorder", "Failed to create a new AudioRecord instance");
                    releaseAudioRecord();
                    return -1;
                }
                // Syncs the hardware effect flags with the global AudioEffects settings before
                // attaching the effects to this session.
                if (this.effects != null) {
                    HardwareAudioEffects hardwareAudioEffects = this.effects;
                    boolean aecEnabled = AudioEffects.isAecEnabled();
                    Trace.debug("AudioEffectsHardware", "setAEC(" + aecEnabled + ")");
                    // An unsupported platform forces the flag off. A requested value is stored
                    // only when no effect instance exists yet or it matches the current flag;
                    // otherwise the change is refused while an instance is live.
                    if (!AudioEffects.isAecSupported()) {
                        Trace.error("AudioEffectsHardware", "Platform AEC is not supported");
                        hardwareAudioEffects.aecEnabled = false;
                    } else if (hardwareAudioEffects.aec == null || aecEnabled == hardwareAudioEffects.aecEnabled) {
                        hardwareAudioEffects.aecEnabled = aecEnabled;
                    } else {
                        Trace.error("AudioEffectsHardware", "Platform AEC state can't be modified while recording");
                    }
                    HardwareAudioEffects hardwareAudioEffects2 = this.effects;
                    boolean nsEnabled = AudioEffects.isNsEnabled();
                    Trace.debug("AudioEffectsHardware", "setNS(" + nsEnabled + ")");
                    if (!AudioEffects.isNsSupported()) {
                        Trace.error("AudioEffectsHardware", "Platform NS is not supported");
                        hardwareAudioEffects2.nsEnabled = false;
                    } else if (hardwareAudioEffects2.ns == null || nsEnabled == hardwareAudioEffects2.nsEnabled) {
                        hardwareAudioEffects2.nsEnabled = nsEnabled;
                    } else {
                        Trace.error("AudioEffectsHardware", "Platform NS state can't be modified while recording");
                    }
                    // Effects bind to the recorder's audio session id, so they can only be
                    // attached after the AudioRecord exists.
                    this.effects.enable(this.audioRecord.getAudioSessionId());
                }
                Trace.info("NeAudioRecorder", "Session ID: " + this.audioRecord.getAudioSessionId() + ", channels: " + this.audioRecord.getChannelCount() + ", sample rate: " + this.audioRecord.getSampleRate());
                if (SdkVersion.isAtLeast(23)) {
                    try {
                        Trace.info("NeAudioRecorder", "Buffer size in frames: " + this.audioRecord.getBufferSizeInFrames());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // mul is 0 when sampleRate is below 100, and startRecording treats that as
                // failure.
                return mul;
            }
        }
        Trace.error("NeAudioRecorder", errorString);
        return -1;
    }

    /**
     * Releases each hardware effect that is present and nulls its field, so repeated calls do
     * nothing further.
     */
    private void releaseEffects() {
        if (this.effects != null) {
            if (this.effects.aec != null) {
                this.effects.aec.release();
                this.effects.aec = null;
            }
            if (this.effects.ns != null) {
                this.effects.ns.release();
                this.effects.ns = null;
            }
        }
    }

    /**
     * Releases the recorder if present and nulls the field; startRecording reads that null as the
     * capturer not running.
     */
    private void releaseAudioRecord() {
        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
    }

    /**
     * Capture loop for one start. It runs until requestStop or a read error, then stops the
     * AudioRecord itself.
     */
    private final class RecordThread extends Thread {
        /**
         * Volatile, so a stop requested from another thread is seen at the next loop check, after
         * the current blocking read returns.
         */
        private volatile boolean running = true;

        RecordThread(String threadName) {
            super(threadName);
        }

        @Override
        public final void run() {
            // -19 is Process.THREAD_PRIORITY_URGENT_AUDIO.
            Process.setThreadPriority(-19);
            Trace.debug("NeAudioRecorder", "AudioRecordThread" + ThreadUtil.currentThreadInfo());
            // Exits at once and reports an error if the recorder is not in RECORDSTATE_RECORDING
            // (3).
            if (AudioRecordCapturer.this.audioRecord.getRecordingState() != 3) {
                Trace.error("NeAudioRecorder", " audio record thread exit, audio recording state error!");
                if (AudioRecordCapturer.this.errorCallback != null) {
                    AudioRecordCapturer.this.errorCallback.onRecordError("audio record state error");
                    return;
                }
                return;
            }
            long nanoTime = System.nanoTime();
            while (this.running) {
                int bytesRead = AudioRecordCapturer.this.audioRecord.read(AudioRecordCapturer.this.audioBuffer, 0, AudioRecordCapturer.this.audioBuffer.length);
                // Only full 10 ms blocks are forwarded and counted; short reads are dropped and
                // the loop reads again.
                if (bytesRead == AudioRecordCapturer.this.audioBuffer.length) {
                    // directBuffer is reused for every block, so the callback must finish with its
                    // contents before returning; the byte count is passed alongside it.
                    AudioRecordCapturer.this.directBuffer.clear();
                    AudioRecordCapturer.this.directBuffer.put(AudioRecordCapturer.this.audioBuffer);
                    AudioRecordCapturer.this.directBuffer.limit(bytesRead);
                    long captureTime = TimeUtil.now();
                    if (AudioRecordCapturer.this.dataCallback != null) {
                        AudioRecordCapturer.this.dataCallback.onAudioData(AudioRecordCapturer.this.directBuffer, bytesRead, AudioRecordCapturer.this.audioRecord.getSampleRate(), AudioRecordCapturer.this.audioRecord.getChannelCount(), captureTime);
                    }
                    AudioRecordCapturer.this.frameCounter.count++;
                } else if (bytesRead == -3) {
                    this.running = false;
                    if (AudioRecordCapturer.this.errorCallback != null) {
                        AudioRecordCapturer.this.errorCallback.onRecordError("audio record read data error");
                    }
                }
                Context context = AudioRecordCapturer.this.context;
                // Logs the milliseconds between successive reads, only for a debuggable app with
                // verbose logging on.
                if (AppStateUtil.isDebuggable(context) && AppStateUtil.isVerbose(context)) {
                    long nanoTime2 = System.nanoTime();
                    Log.d("NeAudioRecorder", "bytesRead[" + TimeUnit.NANOSECONDS.toMillis(nanoTime2 - nanoTime) + "] " + bytesRead);
                    nanoTime = nanoTime2;
                }
            }
            // Failures to stop are logged rather than propagated, so the thread ends normally.
            try {
                if (AudioRecordCapturer.this.audioRecord != null) {
                    AudioRecordCapturer.this.audioRecord.stop();
                }
            } catch (IllegalStateException | NullPointerException e) {
                Trace.error("NeAudioRecorder", "AudioRecord.stop failed: " + e.getMessage());
            }
        }

        /**
         * Only clears the flag; stopRecording joins the thread to wait for the loop to finish.
         */
        final void requestStop() {
            Trace.debug("NeAudioRecorder", "stopThread");
            this.running = false;
        }
    }

    private static final class FrameCounter {
        
        int count = 0;

        private FrameCounter() {
        }

        FrameCounter(byte b) {
            this();
        }
    }
}
