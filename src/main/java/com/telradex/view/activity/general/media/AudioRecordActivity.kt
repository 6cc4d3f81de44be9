/*
 * Records an audio clip while a chronometer shows its length, then lets the user send it to
 * contacts, to teams, or to cloud storage. Tapping the record control or the confirm button stops
 * the timer and opens a three-choice dialog. The friend and group choices open pickers, and
 * onActivityResult sends the finished recording to each returned id. The cloud choice gets OSS
 * credentials and uploads the file, and onStateChange then registers it as a cloud file, reading
 * totalSize and the stopped chronometer for its metadata.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.getChronometerSeconds
import com.telradex.extension.visible
import com.telradex.data.entity.OSS_TYPE
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.MediaRecordManager
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.OSSActionCreator
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_audio_record.*
import java.io.File
import java.util.UUID

class AudioRecordActivity : BaseActivity() {

    /**
     * Shared instance set up in initViews; the non-null assertions elsewhere assume initViews has
     * already run init(this).
     */
    var mediaRecordManager: MediaRecordManager? = null

    /**
     * Flipped on each tap of the record control; true means the next tap stops the timer and
     * offers the share choices.
     */
    var recording = false

    /**
     * Byte length of the finished recording, set in uploadToServer and sent as "size" when the
     * cloud file is registered; 0 if finishRecord returned null.
     */
    var totalSize = 0L

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AudioRecordActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_audio_record

    override fun initViews() {
        AppBarHelper.with(this).setStatusBarStyle(Style.TRANSPARENT).apply()
        mediaRecordManager = MediaRecordManager.instance
        mediaRecordManager!!.init(this)
        // Stops only the chronometer and leaves recording unchanged; the recorder is finished
        // later, when a share choice calls finishRecord.
        rl_record_confirm.setOnClickListener {
            chronometer.stop()
            showFunctionDialog()
        }
    }

    override fun initVariables() {

    }

    override fun onStateChange(state: State) {
        // Handling runs on the UI thread because it shows dialogs and reads the chronometer.
        runOnUiThread{
            when (state) {
                is CommonState<*> -> {
                    if (state.result == State.RESULT_SUCCESS) {
                        val map = state.data as Map<String, Any>
                        // Only the OSS result tagged "audioRecord" by uploadToServer leads on to
                        // the cloud-file registration.
                        if (map["tag"] == "audioRecord") {
                            // Duration is the stopped chronometer's seconds times 1000; a
                            // 12-second recording is sent as 12000. The file name is the md5 of
                            // the uploaded url plus ".aac".
                            YunFileActionCreator.upload(mapOf(
                                    "fid" to Preferences.getUserAccount()!!,
                                    "file_name" to map["url"].toString().md5() + ".aac",
                                    "size" to totalSize,
                                    "duration" to chronometer.getChronometerSeconds().toLong() * 1000,
                                    "url" to map["url"].toString(),
                                    "type" to 1
                            ))
                        }
                    } else {
                        // Every non-success CommonState shows this tip, whatever its tag.
                        tips("提示", "OSS上传失败")
                    }
                }
                is StringState -> {
                    // Other StringState types are ignored here.
                    if (state.type == YunFileReduce.ACTION_UPLOAD_YUN_FILE) {
                        if (state.result == State.RESULT_SUCCESS) {
                            tips("提示", "云文件上传成功")
                            // The one-second delay keeps the success tip visible before the
                            // activity closes.
                            Handler().postDelayed({ finish() }, 1000)
                        } else {
                            tips("提示", "云文件上传失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes the recording and stores its size before the upload starts, so onStateChange can
     * read totalSize when the OSS result arrives.
     */
    private fun uploadToServer() {
        val file = mediaRecordManager?.finishRecord()
        totalSize = file?.length() ?: 0
        GeneralImp.initOss(listOf("videos")) { auth ->
            if (auth != null) {
                OSSActionCreator.ossUploadSingle(OSS_TYPE.AUDIOS, mapOf(
                        "tag" to "audioRecord",
                        "url" to file!!.absolutePath
                ))
            } else {
                // The tip is posted to the UI thread because the credential callback does no
                // thread switch of its own.
                runOnUiThread {
                    tips("提示", "音频上传至服务器失败")
                }
            }
        }
    }

    fun onStartRecord(view: View) {
        recording = !recording
        if (recording) {
            rl_record_confirm.visible()
            // Resetting the base to the current elapsed time makes the shown and the read duration
            // start at zero.
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.start()
            mediaRecordManager!!.startRecord()
        } else {
            chronometer.stop()
            showFunctionDialog()
        }
    }

    private fun showFunctionDialog() {
        TelradexFunctionsDialog.init(this)
                .setColumnCount(3)
                .addItem(R.drawable.share_friend, "朋友")
                .addItem(R.drawable.share_groups, "群组")
                .addItem(R.drawable.genaral_select_cloud, "云端")
                .setOnItemClickListener { _, _, position, dialog ->
                    // request codes match the ones handled in onActivityResult
                    when (position) {
                        0 -> ContactsQueryActivity.start(this, 1)
                        1 -> TeamQueryActivity.start(this, 17)
                        2 -> uploadToServer()
                    }
                    // The dialog closes after any choice, including the cloud upload, which
                    // continues in the background.
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * The user must confirm before the recording is cancelled and the screen closes.
     */
    fun onCancel(view: View) {
        TelradexTextDialog.init(this)
                .setDialogCenterText("确认退出语音录制?")
                .setRightButton("确定") { _, dialog ->
                    chronometer.stop()
                    mediaRecordManager!!.cancelRecord()
                    dialog.dismiss()
                    finish()
                }.show()
    }

    /**
     * Each returned id gets the recording as a file message with a random ".aac" name. The
     * activity closes after sending, or a toast appears if the picker was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra sends nothing, but the activity still finishes.
                    val ids = data?.getStringArrayListExtra("EXTRA_CONTACTS_IDS")
                    ids?.forEach {
                        MessageSend.sendFileMessage(it,
                                SessionTypeEnum.P2P,
                                File(mediaRecordManager!!.finishRecord()?.absolutePath),
                                UUID.randomUUID().toString() + ".aac")
                    }
                    finish()
                } else toast("未选择联系人")
            }
            17 -> {
                // the team picker reports success with its own request code
                if (resultCode == 17) {
                    // The team picker returns its ids under a different extra key than the contact
                    // picker.
                    val ids = data?.getStringArrayListExtra("EXTRA_RESULT_IDS")
                    ids?.forEach {
                        MessageSend.sendFileMessage(it,
                                SessionTypeEnum.Team,
                                File(mediaRecordManager!!.finishRecord()?.absolutePath),
                                UUID.randomUUID().toString() + ".aac")
                    }
                    finish()
                } else toast("未选择群组")
            }
        }
    }
}
