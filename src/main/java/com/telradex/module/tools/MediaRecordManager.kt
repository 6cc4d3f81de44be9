/*
 * Wraps the NIM SDK AudioRecorder to capture AAC voice clips through one shared instance. init
 * must store a context before startRecord, and the recorder reports its output file through
 * onRecordStart. finishRecord hands that file back, while cancelRecord deletes it. Each finish or
 * cancel drops the recorder so the next start builds a new one.
 */
package com.telradex.module.tools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.telradex.module.imp.LogImp
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import java.io.File

@SuppressLint("StaticFieldLeak")
class MediaRecordManager private constructor(): IAudioRecordCallback {

    companion object {
        var instance: MediaRecordManager? = MediaRecordManager()
            private set
    }

    private var mContext: Context? = null
    private var mNimRecorder: AudioRecorder? = null
    private var mTempAudioFile: File? = null

    /**
     * Only the first call stores a context, and it keeps the application context, so later calls
     * change nothing.
     */
    fun init(context: Context): MediaRecordManager {
        if (mContext == null) {
            mContext = context.applicationContext
        }
        return this
    }

    fun startRecord() {
        try {
            if (mNimRecorder == null) {
                // If init was never called, the !! throws and the catch only logs it, so no
                // recording starts.
                mNimRecorder = AudioRecorder(mContext!!, RecordType.AAC, 200, this)
            }
            mNimRecorder?.startRecord()
        } catch (e: Exception){
            LogImp.logException(e)
        }
    }

    fun finishRecord(): File? {
        try {
            try {
                mNimRecorder?.completeRecord(false)
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        } finally {
            mNimRecorder = null
            // Returning from finally yields the file stored by the latest onRecordStart, or null
            // if none was stored, even when completing threw.
            return mTempAudioFile
        }
    }

    fun cancelRecord() {
        try {
            try {
                mNimRecorder?.completeRecord(true)
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        } finally {
            mNimRecorder = null
            // Deletes the file reported by the latest onRecordStart, after the SDK has been asked
            // to discard the recording.
            mTempAudioFile?.delete()
        }
    }

    override fun onRecordReady() {

    }

    override fun onRecordStart(audioFile: File, recordType: RecordType) {
        mTempAudioFile = audioFile
    }

    override fun onRecordSuccess(audioFile: File, audioLength: Long, recordType: RecordType) {}

    override fun onRecordFail() {}

    override fun onRecordCancel() {}

    override fun onRecordReachedMaxTime(maxTime: Int) {
        Toast.makeText(mContext, "录音已超过最大时长", Toast.LENGTH_SHORT).show()
    }
}
