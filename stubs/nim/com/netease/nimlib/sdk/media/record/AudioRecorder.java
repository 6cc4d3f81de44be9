// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.media.record.AudioRecorder.
// Records from the microphone with Android's MediaRecorder into an AAC file in the cache folder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** maxDuration in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public boolean startRecord() {
        if (recorder != null) {
            return false;
        }
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + ".aac");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getPath());
            r.setMaxDuration(maxDuration * 1000);
            r.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    callback.onRecordReachedMaxTime(maxDuration);
                    completeRecord(false);
                }
            });
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            file.delete();
            callback.onRecordFail();
            return false;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        return true;
    }

    /** Stops the recording: cancel drops the file, otherwise onRecordSuccess hands it over. */
    public void completeRecord(boolean cancel) {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        long length = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = true;
        try {
            r.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        r.release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (stopped) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            file.delete();
            callback.onRecordFail();
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }
}
