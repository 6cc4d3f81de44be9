/*
 * Records short videos with the Camera2 API as a series of MediaRecorder segments, then joins them
 * into one MP4 and hands it back to the caller or sends it to chat. Surface callbacks open the
 * camera, and stateCallback starts a preview-only capture session; each press of the record button
 * either opens a new recording session or stops the current one and reopens preview. Every
 * recording session writes a fresh segment file whose path is appended to videoList, and timeRun
 * counts seconds across all segments in time. On confirm, or when the 30-second limit is reached,
 * mergeVideos combines videoList into videoPath and goFinish decides where the result goes.
 */
package com.telradex.view.activity.general.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.gone
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.extension.timeFormat
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.LineView
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.UUID

/**
 * Holds one camera device, at most one capture session and at most one MediaRecorder at a time;
 * each is nulled after closing, so later calls test for null before use.
 */
@SuppressLint("MissingPermission")
class TakeVideo2Activity : BaseActivity() {

    private lateinit var cameraManager: CameraManager
    /**
     * True while cameraID is "0"; initMediaRecorder reads it to pick the orientation hint of the
     * next segment.
     */
    var backCamera = true
    /**
     * Cleared on the first press of the record button, which makes onSwitchCamera refuse to switch
     * from then on.
     */
    var canSwitch = true
    /**
     * Set by initCamera2 only when the camera id list contains "1"; onSwitchCamera refuses to
     * switch without it.
     */
    private var isLensFacingBack = false
    /**
     * Multiplied by 1024 * 512 in initMediaRecorder: 5 * 524288 = 2621440 bits per second.
     */
    private val BitRate=5

    private var mCameraDevice: CameraDevice? = null

    /**
     * When true, recording is capped at 30 seconds in 10-second segments with a LineView progress
     * bar; when false, elapsed time is shown as text and length is not capped.
     */
    var shouldLimtTime = false

    companion object {
        /**
         * Launches for a result so goSetResult can return the video path, duration and size to the
         * calling activity.
         */
        fun start(ctx: Activity, requestCode: Int, shouldLimtTime: Boolean) {
            val intent = Intent(ctx, TakeVideo2Activity::class.java)
            intent.putExtra("shouldLimtTime", shouldLimtTime)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var mPreviewBuilder: CaptureRequest.Builder
    /**
     * Maps display rotation 0 to 3 to the degrees set as JPEG_ORIENTATION in previewConfig;
     * rotation 0 gives 90.
     */
    private val ORIENTATIONS = object : HashMap<Int, Int>() {
        init {
            put(0, 90)
            put(1, 0)
            put(2, 270)
            put(3, 180)
        }
    }

    /**
     * Camera id opened by every openCamera call here; toggled between "0" and "1" by
     * onSwitchCamera.
     */
    private lateinit var cameraID: String

    protected override fun getLayoutId(): Int {
        return R.layout.activity_take_video
    }

    /**
     * Reads shouldLimtTime, which parseIntent fills from the intent, to choose between the
     * progress bar and the timer row. The camera is opened only from surfaceCreated, because both
     * the preview and recording sessions target this holder's surface, and it is released again in
     * surfaceDestroyed.
     */
    override fun initViews() = setup().also {
        if (!shouldLimtTime) {
            findViewById<LineView>(R.id.lv).gone()
            findViewById<LinearLayout>(R.id.ll_take_video_time_control).visible()
        } else {
            findViewById<LinearLayout>(R.id.ll_take_video_time_control).gone()
        }
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraID = "0"
        with(findViewById<SurfaceView>(R.id.record_surfaceView)) {
            mSurfaceHolder = holder
            mSurfaceHolder!!.setKeepScreenOn(true)
            mSurfaceHolder!!.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    initCamera2()
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    mSurfaceHolder!!.surface
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    stopCameraDecice()
                }
            })
        }
    }

    override fun parseIntent() {
        shouldLimtTime = intent.getBooleanExtra("shouldLimtTime", false)
    }

    override fun onStateChange(state: State) {
    }

    private var mSurfaceHolder: SurfaceHolder? = null

    /**
     * Stops the running segment, if any, before merging, so the last segment file is finalized
     * first.
     */
    fun onConfirm(view: View) {
        stop()
        mergeVideos()
    }

    fun onLight(view: View) {
    }

    /**
     * Request 1 comes from ContactsQueryActivity and expects RESULT_OK; request 17 comes from
     * TeamQueryActivity and expects result code 17. Each returned id gets its own video message
     * carrying the merged file, a duration of time * 1000 ms, 480x320 and a name built from the
     * md5 of videoPath; the activity then finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.getStringArrayListExtra("EXTRA_CONTACTS_IDS")?.forEach {
                            MessageSend.sendVideoMessage(it, SessionTypeEnum.P2P, File(videoPath), time * 1000L, 480, 320, videoPath.md5() + ".mp4")
                        }
                        finish()
                    }
                    else -> toast("未选择联系人")
                }
            }
            17 -> {
                when (resultCode) {
                    17 -> {
                        data?.getStringArrayListExtra("EXTRA_RESULT_IDS")?.forEach {
                            MessageSend.sendVideoMessage(it, SessionTypeEnum.Team, File(videoPath), time * 1000L, 480, 320, videoPath.md5() + ".mp4")
                        }
                        finish()
                    }
                    else -> toast("未选择群组")
                }
            }
        }
    }

    override fun onBackPressed() = goReturn()

    /**
     * stop runs before the dialog appears, so cancelling the dialog leaves recording paused rather
     * than running.
     */
    fun onClose(view: View) {
        stop()
        goReturn()
    }

    /**
     * Back presses and the close button both pass through this dialog; only the confirm button
     * stops and finishes.
     */
    private fun goReturn() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("确认退出视频拍摄?")
                .setRightButton("确认") { _, dialog ->
                    dialog.dismiss()
                    stop()
                    finish()
                }.show()
    }

    /**
     * Does nothing unless a segment is recording. The session is closed first so the camera stops
     * feeding the recorder's surface before the recorder stops. If stop or release throws, the
     * field gets a new unconfigured MediaRecorder; start later replaces it via initMediaRecorder
     * anyway. Removing timeRun freezes time, so the next segment continues the count.
     */
    protected fun stop() {
        if (isRecording) {
            closeCameraCaptcureSession()
            findViewById<TextView>(R.id.tv_take_video).setBackgroundResource(R.drawable.genaral_video_recording)
            findViewById<TextView>(R.id.tv_take_video).text = "继续"
            mediaRecorder?.apply {
                try {
                    setOnErrorListener(null)
                    setPreviewDisplay(null)
                    stop()
                    reset()
                    release()
                    mediaRecorder = null
                } catch (e: Exception) {
                    e.printStackTrace()
                    mediaRecorder = null
                    mediaRecorder = MediaRecorder()
                }
            }
            try {
                handler.removeCallbacks(timeRun)
            } catch (e: Exception) {
                LogImp.logException(e)
            }
            isRecording = false
        }
    }

    @Throws(CameraAccessException::class)
    fun onSwitchCamera(view: View) {
        // tips is shown and the method returns when no camera "1" was listed or recording has
        // already begun.
        if (!isLensFacingBack || !canSwitch) {
            tips("提示", "开启前置摄像头失败").also { return }
        }
        stop()
        if (cameraID == (0).toString()) {
            stopCameraDecice()
            cameraID = (1).toString()
        } else {
            stopCameraDecice()
            cameraID = (0).toString()
        }
        backCamera = cameraID == (0).toString()
        // Reopens with stateCallback, which goes back to preview only; recording resumes on the
        // next record press.
        cameraManager.openCamera(cameraID, stateCallback, null)
        isRecording = false
        findViewById<TextView>(R.id.tv_take_video).isClickable = true
    }

    private var isRecording = false

    /**
     * Toggles recording. controlAble ignores presses for 1000 ms after each accepted one, since
     * both branches close and reopen the camera asynchronously. Pausing stops the segment and
     * reopens plain preview; starting closes the preview camera and reopens it with a callback
     * that calls start to begin a new segment. The switch controls are hidden and canSwitch
     * cleared even when the press is ignored.
     */
    @Throws(CameraAccessException::class)
    fun onStartRec(view: View) {
        findViewById<RelativeLayout>(R.id.rl_take_video_switvh_control).visibility = View.GONE
        canSwitch = false
        if (!controlAble) return
        controlAble = false
        if (isRecording) {//正在录制
            stop()
            stopCameraDecice()
            cameraManager.openCamera(cameraID, stateCallback, null)
        } else {
            stopCameraDecice()
            cameraManager.openCamera(cameraID, object : CameraDevice.StateCallback() {
                override fun onOpened(cameraDevice: CameraDevice?) {
                    mCameraDevice = cameraDevice
                    start()
                }

                override fun onDisconnected(cameraDevice: CameraDevice?) {
                    if (null != mCameraDevice) {
                        mCameraDevice!!.close()
                        mCameraDevice = null
                    }
                }

                override fun onError(cameraDevice: CameraDevice?, error: Int) {
                    Toast.makeText(this@TakeVideo2Activity, "配置失败", Toast.LENGTH_SHORT).show()
                }
            }, null)
        }
        Handler().postDelayed({
            controlAble = true
        }, 1000)
    }

    private var controlAble = true

    /**
     * Shared callback for openings that only need preview: a successful open goes straight to
     * takePreview.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            mCameraDevice = camera
            takePreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            if (null != mCameraDevice) {
                mCameraDevice!!.close()
                mCameraDevice = null
            }
        }

        override fun onError(camera: CameraDevice, error: Int) {
            Toast.makeText(this@TakeVideo2Activity, "摄像头开启失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Configuration orientation 1 is portrait (90 degrees) and 2 is landscape (0);
     * initMediaRecorder overwrites displayOrientation before it is used.
     */
    private fun setup() {
        val mWindowManager = resources.configuration.orientation
        when (mWindowManager) {
            1 -> displayOrientation = 90
            2 -> {
                displayOrientation = 0
            }
        }
    }

    /**
     * Runs on the Camera2 thread started in initCamera2; session callbacks and repeating requests
     * are delivered on it.
     */
    private var childHandler: Handler? = null
    private var mCameraCaptureSession: CameraCaptureSession? = null

    /**
     * Starts a background HandlerThread for session work, while the device callbacks of this first
     * open run on the main looper.
     */
    private fun initCamera2() {
        val handlerThread = HandlerThread("Camera2")
        handlerThread.start()
        childHandler = Handler(handlerThread.looper)
        val cameraList = cameraManager.cameraIdList//获取可用相机设备列表
        for (camera in cameraList)
            if (camera == (1).toString()) isLensFacingBack = true
        cameraManager.openCamera(cameraID, stateCallback, Handler(mainLooper))
    }

    private var mediaRecorder: MediaRecorder? = null

    /**
     * Builds a preview-template request that targets only the holder's surface and repeats it once
     * the session is configured; any session left from recording must already be closed.
     */
    private fun takePreview() {
        try {
            if (null == mCameraDevice) return
            mPreviewBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            mPreviewBuilder.addTarget(mSurfaceHolder!!.surface)//获取SurfaceHolder的surface
            mCameraDevice!!.createCaptureSession(Arrays.asList(mSurfaceHolder!!.surface),//将CaptureRequest.Builder的构造器设置为PREVIEW模板，然后通过createCaptureSession开始预览
                    object : CameraCaptureSession.StateCallback() {//参数1：输出预览的surface，参数2：CaptureSession状态监听，参数3： 当监听被激活的指定线程，当传递为空时，线程自动调用当前线程的looper

                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            mCameraCaptureSession = cameraCaptureSession//摄像头已经就绪
                            try {
                                previewConfig(mPreviewBuilder)//自动对焦，自动曝光等
                                mCameraCaptureSession!!.setRepeatingRequest(mPreviewBuilder.build(), null, childHandler)
                            } catch (e: CameraAccessException) {
                                e.printStackTrace()
                            }

                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            Toast.makeText(this@TakeVideo2Activity, "配置失败", Toast.LENGTH_SHORT).show()
                        }
                    }, childHandler)//初始化CameraCaptureSession用来预览
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * The orientation is written through the parameter and the rest through mPreviewBuilder; both
     * callers pass mPreviewBuilder, so all four settings land on the same builder.
     */
    private fun previewConfig(previewBuilder: CaptureRequest.Builder) {
        val rotation = windowManager.defaultDisplay.rotation
        previewBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS[rotation])//设置预览方向为原方向
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)//连续自动对焦

        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)  //闪光灯
        mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
    }

    /**
     * Runs from the onOpened of the callback in onStartRec. initMediaRecorder must prepare the
     * recorder before its surface is read here. The record-template request targets both the
     * preview and recorder surfaces, and the session must list both. In onConfigured the repeating
     * request is set before mediaRecorder.start, so frames are already flowing when the segment
     * begins; timeRun is posted at the same moment, which makes time count from this point.
     */
    private fun start() {
        if (mCameraDevice == null) return
        closeCameraCaptcureSession()
        initMediaRecorder()
        try {
            mPreviewBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            mPreviewBuilder.addTarget(mSurfaceHolder!!.surface)
            mPreviewBuilder.addTarget(mediaRecorder!!.surface)
            previewConfig(mPreviewBuilder)
            mCameraDevice!!.createCaptureSession(Arrays.asList(mSurfaceHolder!!.surface, mediaRecorder!!.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    mCameraCaptureSession = session
                    runOnUiThread {
                        mCameraCaptureSession!!.setRepeatingRequest(mPreviewBuilder.build(), null, childHandler)
                        handler.post(timeRun)
                        findViewById<TextView>(R.id.tv_take_video).setBackgroundResource(R.drawable.genaral_video_recording)
                        findViewById<TextView>(R.id.tv_take_video).text = "暂停"
                        isRecording = true
                        mediaRecorder!!.start()
                    }

                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    runOnUiThread { tips("提示", "创建session失败") }
                }
            }, childHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * 关闭摄像头，释放相机
     */
    private fun stopCameraDecice() {
        try {
            closeCameraCaptcureSession()
            if (mCameraDevice != null) {
                mCameraDevice!!.close()
                mCameraDevice = null
            }
            if (mCameraCaptureSession != null) {
                mCameraCaptureSession!!.close()
                mCameraCaptureSession = null
            }
        } catch (e: InterruptedException) {
            LogImp.logException(e)
        }

    }

    /**
     * Used when only the session must change while the device stays open, as in stop and start.
     */
    private fun closeCameraCaptcureSession() {
        if (null != mCameraCaptureSession) {
            mCameraCaptureSession!!.close()
            mCameraCaptureSession = null
        }
    }

    /**
     * Orientation hint for the recorder: 90 for the back camera, 270 for the front, set per
     * segment in initMediaRecorder.
     */
    private var displayOrientation = 90
    var handler = Handler()
    /**
     * Empty until mergeVideos assigns the merged file path; goFinish treats an empty value as
     * nothing recorded.
     */
    var videoPath = ""
    /**
     * Segment files in recording order; each start adds one, and mergeVideos passes all of them.
     */
    private var videoList = mutableListOf<String>()
    /**
     * Starts at -1 so the first run, posted right away by start, brings it to 0.
     */
    private var time = -1
    /**
     * Runs on the main thread once per second while recording. In limited mode, at 10, 20 and 30
     * it stops the segment and does not repost, and it disables the record button while time ends
     * in 9. Example: the first segment ticks 0 through 10 and stops; resuming ticks 11 through 20
     * and stops; the third segment stops at 30 and merges. The submit button appears once time
     * reaches 1.
     */
    private val timeRun = object : Runnable {//用于Handler周期调用方法
        override fun run() {
            time++
            if (time == 1) {
                findViewById<RelativeLayout>(R.id.rl_take_video_submit).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_take_video_submit).isClickable = true
            }
            if (shouldLimtTime && time < 31) {
                findViewById<LineView>(R.id.lv).setCurrentLine(time)
                if (time > 0 && time % 10 == 0) {
                    stop()
                    findViewById<TextView>(R.id.tv_take_video).isClickable = true
                    if (time < 30) return
                    mergeVideos()
                    return
                } else if (time % 10 == 9)
                    findViewById<TextView>(R.id.tv_take_video).isClickable = false
            } else {
                findViewById<TextView>(R.id.tv_take_video_time).text = time.timeFormat()
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * The merge runs on a plain thread and returns to the UI thread for both the success path and
     * the failure dialog; videoPath is set before the thread starts, so goFinish sees it.
     */
    private fun mergeVideos() {
        if (!File(Config.TEMP).exists()) FileImp.initFolders()
        videoPath = Config.TEMP + "/" + UUID.randomUUID() + ".mp4"
        Thread {
            try {
                Utils.appendVideo(this, videoPath, videoList.toTypedArray())
                runOnUiThread { goFinish() }
            } catch (e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    TelradexTextDialog.init(this)
                            .setDialogCenterText("短视频合成失败")
                            .setCancelButtonVisibility(false)
                            .setRightButton("确定") { _, dialog -> dialog.dismiss() }
                            .show()
                }
            }
        }.start()
    }

    /**
     * In limited mode the video goes straight back to the caller; otherwise a dialog offers
     * friends (0), groups (1) or cloud (2), where cloud returns it as a result like limited mode.
     */
    private fun goFinish() {
        if (videoPath != "") {
            try {
                FileImp.refreshLocalAlbum(this, File(videoPath))
            } catch (ex: Exception) {
                LogImp.logException(ex)
            }
            if (shouldLimtTime)
                goSetResult()
            else
                TelradexFunctionsDialog.init(this)
                        .setColumnCount(3)
                        .addItem(R.drawable.share_friend, "朋友")
                        .addItem(R.drawable.share_groups, "群组")
                        .addItem(R.drawable.genaral_select_cloud, "云端")
                        .setOnItemClickListener { _, _, position, dialog ->
                            when (position) {
                                0, 1 -> prepareSendChat(position)
                                2 -> goSetResult()
                            }
                            dialog.dismiss()
                        }.show()
        } else
            TelradexTextDialog.init(this).setDialogCenterText("您还未录制视频").setRightButton { _, dialog -> dialog.dismiss() }
    }

    /**
     * Duration is seconds counted by timeRun times 1000 as a string, so time 30 gives "30000";
     * size is the merged file length in bytes.
     */
    private fun goSetResult() {
        val intent = Intent()
        intent.putExtra("videoUrl", videoPath)
        intent.putExtra("duration", (time * 1000).toString())
        intent.putExtra("size", File(videoPath).length().toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 20971520 bytes is 20 * 1024 * 1024; a larger file stays on disk and nothing is sent.
     */
    private fun prepareSendChat(position: Int) {
        if (!FileImp.allowFileSize(videoPath, 20971520)) toast("发送到聊天的视频不得超过20MB,本视频已保存至本地").also { return }
        when (position) {
            0 -> ContactsQueryActivity.start(this, 1)
            1 -> TeamQueryActivity.start(this, 17)
        }
    }

    /**
     * Creates one segment per call with a new random file name and appends it to videoList; the
     * local videoPath does not touch the merged path field. MediaRecorder requires sources before
     * the output format, and the format before the encoders, size, rate and output file, then
     * prepare last.
     */
    private fun initMediaRecorder() {
        if (!File(Config.TEMP).exists()) FileImp.initFolders()
        displayOrientation = when {
            !backCamera -> 270
            else -> 90
        }
        val videoPath = Config.TEMP + "/" + UUID.randomUUID() + ".mp4"
        videoList.add(videoPath)
        val mediaRecorder = MediaRecorder()
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)//视频源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)//录音源为麦克风
        mediaRecorder.setOrientationHint(displayOrientation)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)//视频输出格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)//视频格式
        mediaRecorder.setVideoSize(1280, 720)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)  //AAC编码
        mediaRecorder.setVideoEncodingBitRate(BitRate * 1024 * 512)//清晰度
        mediaRecorder.setVideoFrameRate(30)
        mediaRecorder.setOutputFile(videoPath)
        // On a recorder error the session is closed and the recorder released, and plain preview
        // is restarted, so the failed segment stays in videoList.
        mediaRecorder.setOnErrorListener { mr, what, extra ->
            closeCameraCaptcureSession()
            mediaRecorder.reset()
            mediaRecorder.release()
            this.mediaRecorder = null
            isRecording = false
            takePreview()
        }
        // Stored before prepare so start can read its surface once it is prepared.
        this.mediaRecorder = mediaRecorder
        this.mediaRecorder!!.prepare()
    }
}
