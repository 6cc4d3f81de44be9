/*
 * Records video as one or more MP4 segments using the Android Camera and MediaRecorder, joins them
 * into one file, and then returns the file to the caller or passes it to chat sending. The surface
 * callback opens and frees the camera. start() and stop() each begin or end one segment, whose
 * path goes into videoList, and the timeRun runnable counts seconds on the main handler while a
 * segment records. When the shouldLimtTime extra is true, recording pauses every 10 seconds and is
 * merged automatically at 30; otherwise the user submits through onConfirm. mergeVideos works on a
 * worker thread and comes back to the UI thread through goFinish.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Handler
import android.view.SurfaceHolder
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.gone
import com.telradex.extension.md5
import com.telradex.extension.timeFormat
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_take_video.*
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 *
 * 依赖于mediaRecorder和时间计时视频拍摄功能
 */
open class TakeVideoActivity : BaseActivity() {

    /**
     * True only while a MediaRecorder has been prepared and started. start() sets it from whether
     * mediaRecorder is non-null, and stop(), the recorder error listener and onSwitchCamera clear
     * it.
     */
    private var isRecording = false
    /**
     * Torch state toggled by onLight; it is written to the camera parameters only while the back
     * camera is active.
     */
    var light_on = false
    /**
     * Current camera, opened in initCamera or onSwitchCamera and set to null by stopCamera;
     * start() unlocks it so the recorder can use it.
     */
    private var mCamera: Camera? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    /**
     * Recorder for the segment in progress; non-null only between a successful start() and the
     * next stop() or recorder error.
     */
    private var mediaRecorder: MediaRecorder? = null
    // intent参数shouldLimtTime（默认为false），标识是否要限制录制时长
    var shouldLimtTime = false
    /**
     * Path of the merged video under Config.ROOT; it stays empty until mergeVideos runs, and
     * goFinish treats empty as nothing recorded.
     */
    var videoPath: String = ""
    /**
     * Segment files in recording order. Each initMediaRecorder adds one path and a failed start
     * removes it again, so the merge only receives segments that actually began recording.
     */
    private var videoList: MutableList<String> = ArrayList()
    //内部参数设置
    private val BitRate = 5
    /**
     * setup() fills this from the screen orientation, but initMediaRecorder overwrites it before
     * each segment with 90 for the back camera and 270 for the front.
     */
    private var displayOrientation = 90
    /**
     * Elapsed recorded seconds. It starts at -1 so the first tick after start() gives 0. It is
     * never reset, so a resumed segment keeps counting; for example, after the automatic pause at
     * 10 the next tick gives 11.
     */
    private var time = -1
    /**
     * Main-thread handler that runs timeRun once per second; stop() removes its pending ticks.
     */
    var handler = Handler()
    /**
     * Runs once per second while recording. start() posts it immediately, and each run reposts
     * itself unless it has just paused recording.
     */
    private val timeRun = object : Runnable{
        override fun run() {
            time++
            //根据外部传入参数，判断是否限制录制时长，并更新界面
            if (time == 1) {//可以进行下一步操作了
                // Once one second has been counted, the submit control is shown and made
                // clickable.
                rl_take_video_submit.visibility = View.VISIBLE
                rl_take_video_submit.isClickable = true
            }
            // In limited mode the time goes to lv instead of the text label, up to 30 seconds.
            // Beyond that, or in unlimited mode, the formatted time is written to the label.
            if (shouldLimtTime && time < 31) {
                lv.setCurrentLine(time)
                // 每满10秒暂停一次，满30秒时合成视频
                if (time>0&&time%10 == 0) {
                    // At 10, 20 and 30 seconds the current segment ends. Returning without
                    // reposting stops the ticks until the user starts the next segment.
                    stop()
                    tv_take_video.isClickable = true
                    if (time==30){
                        // At 30 seconds the three segments are merged without waiting for the
                        // user.
                        mergeVideos()
                    }
                    return
                }else if (time%10 == 9){
                    // In the second before an automatic pause, for example at 19, the record
                    // button is disabled so a tap cannot collide with the pause; the pause
                    // re-enables it.
                    tv_take_video.isClickable = false
                }
            } else {
                tv_take_video_time.text = time.timeFormat()
            }

            handler.postDelayed(this, 1000)
        }
    }

    // true-后置 false-前置
    var backCamera = true
    // 1-后置 0-前置
    var cameraPosition = 1
    var canSwitch = true // 录制过程中是否能够切换摄像头

    /**
     * Reads the same extra key that the companion start() writes; when the extra is absent,
     * recording is unlimited.
     */
    override fun parseIntent() {
        shouldLimtTime = intent.getBooleanExtra("shouldLimtTime", false)
    }

    /**
     * Clears the preview callback, stops the preview and releases the camera, then drops the
     * reference so later calls see no camera.
     */
    private fun stopCamera() {
        if (mCamera != null) {
            mCamera?.setPreviewCallback(null)
        }
        if (mCamera != null) {
            mCamera?.stopPreview()
        }
        if (mCamera != null) {
            mCamera?.release()
        }
        mCamera = null
    }

    /**
     * 初始化MediaRecorder
     */

    private fun initMediaRecorder() {
        // Builds a recorder for one segment on the current camera and stores it in mediaRecorder
        // without preparing it; the output folder is created first if it is missing.
        if (!File(Config.TEMP).exists()) {
           FileImp.initFolders()
        }
        displayOrientation = if (backCamera) 90 else 270
        // Each segment gets a random file name in Config.TEMP, so segments never overwrite one
        // another.
        val temp = Config.TEMP + "/" + UUID.randomUUID() + ".mp4"
        videoList.add(temp)
        val recorder = MediaRecorder()
        // start() must already have unlocked the camera for the recorder to take it over.
        recorder.setCamera(mCamera)

        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT)
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
        recorder.setOrientationHint(displayOrientation)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)//输出格式
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)//视频编码方式
        recorder.setVideoSize(1280, 720)//录出的视频尺寸，务必传相机支持分辨率，否则会报错
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // With BitRate at 5, the rate is 5 * 1024 * 512 = 2,621,440 bits per second.
        recorder.setVideoEncodingBitRate(BitRate * 1024 * 512)//视频码率
        recorder.setVideoFrameRate(30)
        // initViews must have set mSurfaceHolder before any recording begins.
        recorder.setPreviewDisplay(mSurfaceHolder!!.surface)

        recorder.setOutputFile(temp)
        // On a recorder error, stop is attempted with any failure only logged; the recorder is
        // then reset, released and dropped, and isRecording is cleared.
        recorder.setOnErrorListener(MediaRecorder.OnErrorListener { mr, what, extra ->
            try { recorder.stop() } catch (e: Exception) { LogImp.logException(e) }
            recorder.reset()
            recorder.release()
            mediaRecorder = null
            isRecording = false
        })

        mediaRecorder = recorder
    }


    /**
     * Begins a new segment. The preview is stopped and the camera unlocked before the recorder
     * takes the camera over.
     */
    protected fun start() {
        if (mCamera != null) {
            mCamera!!.stopPreview()
        }
        if (mCamera != null) {
            mCamera!!.unlock()
        }

        initMediaRecorder()
        try {
            if (mediaRecorder != null) {
                // prepare() must succeed before start(); a failure in either lands in the catch
                // below.
                mediaRecorder?.prepare()
            }
            if (mediaRecorder != null) {
                mediaRecorder?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
            // initMediaRecorder already added the failed segment's path, so it is removed to keep
            // the merge list limited to real recordings.
            videoList.removeAt(videoList.size - 1)
            // Gives the camera back to this process and restarts the preview, so the user still
            // sees the camera after the failure.
            try { mCamera?.lock(); mCamera?.startPreview() } catch (e2: Exception) { LogImp.logException(e2) }
        } finally {
            isRecording = mediaRecorder != null
        }
        // The timer and the button change happen only when a segment is actually recording.
        if (!isRecording) return

        handler.post(timeRun)

        tv_take_video.setBackgroundResource(R.drawable.genaral_video_recording)
        tv_take_video.text = "暂停"
    }

    /**
     * Ends the current segment and the timer. It does nothing when not recording, so close, back,
     * surface loss and camera switching can all call it without checking first.
     */
    protected fun stop() {
        if (isRecording) {
            tv_take_video.setBackgroundResource(R.drawable.genaral_video_recording)
            tv_take_video.text = "继续"
            //stop方法 最容易抛出各种异常
            val mr = mediaRecorder
            try {
                if (mr != null) {
                    // The error listener is removed first so that the teardown below cannot
                    // trigger its own cleanup on the same recorder.
                    mr.setOnErrorListener(null)
                }
                if (mr != null) {
                    mr.setPreviewDisplay(null)
                }
                if (mr != null) {
                    mr.stop()// 停止录制
                }
                if (mr != null) {
                    mr.reset()// 清除录制配置
                }
                if (mr != null) {
                    mr.release()// 释放占用的资源
                }

                // After a normal stop the segment file is complete and stays in videoList for
                // merging.
                mediaRecorder = null
            } catch (e: Exception) {
                e.printStackTrace()
                mediaRecorder = null
                mediaRecorder = MediaRecorder()
            }

            try {
                // Removes any pending tick, so the elapsed time freezes at its current value.
                handler.removeCallbacks(timeRun)
            } catch (e: Exception) {
                LogImp.logException(e)
            }
            isRecording = false
        }
    }
    /**
     * Picks a display orientation from the current configuration: 90 for portrait, 0 for
     * landscape, and unchanged otherwise.
     */
    private fun setup() {
        when(resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT-> displayOrientation = 90
            Configuration.ORIENTATION_LANDSCAPE-> displayOrientation = 0
            Configuration.ORIENTATION_UNDEFINED->{}
        }
    }
    /**
     * Record/pause button handler. The first press hides the camera switch controls for good and
     * blocks switching.
     */
    fun onStartRec(view : View){
        rl_take_video_switvh_control.visibility = View.GONE
        canSwitch = false
        // controlAble debounces presses: after a toggle, further presses are ignored for one
        // second.
        if (controlAble){
            controlAble = false
            if (isRecording){
                stop()
            }else{
                start()
            }
            Handler().postDelayed({
                controlAble = true
            },1000)
        }
    }

    /**
     * Called when the surface is created; any old camera is released before a new one is opened.
     */
    private fun initCamera() {
        if (mCamera != null)
            stopCamera()
        // Always opens the back camera on surface creation and resets backCamera and
        // cameraPosition to describe the back camera. A camera that cannot be opened throws,
        // which is reported below like a missing camera.
        mCamera = try { Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK) } catch (e: RuntimeException) { null }
        backCamera = true
        cameraPosition = 1
        if (null == mCamera) {
            toast("未能获取到相机！")
            return
        }
        try {
            // The preview is bound to the holder and the parameters are applied before the preview
            // starts.
            mCamera!!.setPreviewDisplay(mSurfaceHolder)
            setCameraParams()
            mCamera!!.startPreview()
        } catch (e: IOException) {

        }
    }

    /**
     * Applies parameters to a newly opened camera. It sets the orientation string and display
     * rotation from the screen orientation, the preview size from getCloselyPreSize, continuous
     * video focus, the recording hint, and stabilization where the device reports support.
     */
    private fun setCameraParams() {
        if (mCamera != null) {
            var params = if (mCamera != null) mCamera!!.parameters else null
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                params?.set("orientation", "portrait")
                mCamera!!.setDisplayOrientation(90)
            } else {
                params?.set("orientation", "landscape")
                mCamera!!.setDisplayOrientation(0)
            }
            // An empty size list yields a null size, and the camera then keeps its default preview
            // size.
            val sizes = params?.supportedPreviewSizes ?: emptyList()
            val previewSizes = getCloselyPreSize(sizes)
            previewSizes?.let {
                params?.setPreviewSize(it.width, it.height)
            }

            params?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            params?.setRecordingHint(true)
            if (params != null)
                // Stabilization is turned on exactly when the device reports support for it.
                params.videoStabilization = params.isVideoStabilizationSupported
            mCamera!!.parameters = params
        }
    }

    /**
     * 通过对比得到与宽高比最接近的尺寸（如果有与屏幕相同的尺寸，直接返回该尺寸）
     * preSizeList 是相机实际支持的分辨率集合。
     */
    private fun getCloselyPreSize(preSizeList: List<Camera.Size>): Camera.Size? {

        // Screen size in pixels. Camera sizes are compared with width and height swapped, so a
        // portrait screen of 1080 by 1920 matches a camera size of 1920 by 1080.
        val ReqTmpWidth: Int = resources.displayMetrics.widthPixels
        val ReqTmpHeight: Int = resources.displayMetrics.heightPixels
        // 筛选与屏幕宽高（互换后）完全一致的尺寸
        val sizeList = preSizeList
                .filter { it.width == ReqTmpHeight && it.height == ReqTmpWidth }
                .toMutableList()
        // An exact match returns the first such size without looking at ratios.
        if (sizeList.iterator().hasNext()) return sizeList.iterator().next()
        // 得到与传入的宽高比最接近的size
        val reqRatio = ReqTmpHeight.toFloat() / ReqTmpWidth
        // Otherwise the size whose width-to-height ratio is nearest to screen height over width
        // wins. Example: a 1080 by 1920 screen gives 1.778; 1280 by 720 differs by 0 and beats 640
        // by 480 at 0.444. The strict comparison keeps the first of equally close sizes, and an
        // empty list returns null.
        var curRatio: Float
        var tmpRatio: Float
        var tmpDiff = Float.MAX_VALUE
        var diff: Float
        var resultSize: Camera.Size? = null
        for (i in preSizeList.indices) {
            val i1 = preSizeList[i]
            curRatio = i1.width.toFloat() / i1.height
            diff = Math.abs(reqRatio - curRatio)
            if (diff < tmpDiff) {
                tmpDiff = diff
                resultSize = i1
            }
        }
        return resultSize
    }

    /**
     * Builds parameters for a camera opened by onSwitchCamera. It uses the same orientation and
     * preview size choice as setCameraParams, but asks for continuous focus only on the back
     * camera and sets no recording hint or stabilization. It returns null when there is no camera.
     */
    private fun getCameraParams(): Camera.Parameters? {
        if (mCamera == null) {
            return null
        }
        var params = mCamera!!.parameters
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait")
            mCamera!!.setDisplayOrientation(90)
        } else {
            params.set("orientation", "landscape")
            mCamera!!.setDisplayOrientation(0)
        }
        val sizes = params.supportedPreviewSizes
        val previewSize = getCloselyPreSize(sizes)
        previewSize?.let {
            params.setPreviewSize(it.width, it.height)
        }
        // onSwitchCamera has already set backCamera to the new facing by the time this runs.
        if (backCamera)
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        return params
    }
        //初始化页面
    override fun initViews() {
        // Layout setup: in limited mode lv shows progress and the time label is hidden; in
        // unlimited mode it is the other way round.
        setup()
        if (!shouldLimtTime){//不限制时长，则不需要进度条
            lv.gone()
            // 显示录制时间
            ll_take_video_time_control.visible()
        }else{//限制时长，隐藏录制时间
            ll_take_video_time_control.gone()
        }
        // The camera itself is opened only once the surface exists, through mCallBack.
        mSurfaceHolder = record_surfaceView.holder
        mSurfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        //设置srufaceView大小
        mSurfaceHolder!!.setFixedSize(320, 280)
        // Keeps the screen on while this surface is shown.
        mSurfaceHolder!!.setKeepScreenOn(true)
        mSurfaceHolder!!.addCallback(mCallBack)
    }

    /**
     * Ties the camera to the surface lifetime: the camera opens when the surface appears, and
     * recording and camera are released when it goes away.
     */
    private val mCallBack = object : SurfaceHolder.Callback {

        // Remembers whether a segment was recording when the surface was destroyed, so a new
        // segment can start automatically when the surface returns.
        private var resumeRecording = false

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            initCamera();
            // The resumed recording is a new segment appended to videoList; if the camera failed
            // to open, the flag stays set.
            if (resumeRecording && mCamera != null) {
                resumeRecording = false
                start()
            }
        }

        override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int,
                                    height: Int) {
            mSurfaceHolder!!.getSurface()
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            // Must be read before stop(), because stop() clears isRecording.
            resumeRecording = isRecording
            stop()
            stopCamera();
        }
    }
    //关闭录制按钮
    fun onClose(view: View){
        // Recording pauses even if the user then cancels the exit dialog.
        stop()
        goReturn()
    }
    override fun onBackPressed() {
        goReturn()
    }
    /**
     * Exits only after the user confirms; confirming stops any segment before the activity
     * finishes.
     */
    private fun goReturn() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("确认退出视频拍摄?")
                .setRightButton("确认") { _, dialog ->
                    dialog.dismiss()
                    stop()
                    finish()
                }
                .show()
    }
    //点击提交按钮，合成视频
    fun onConfirm(view: View){
        // Any running segment is ended first, so its file is complete before merging.
        if (isRecording) {
            stop()
        }
        // At least 2 counted seconds are needed; with time at 0 or 1, a dialog asks the user to
        // keep recording.
        if (time < 2){//时间太短不让提交
            TelradexTextDialog.init(this)
                    .setDialogCenterText("录制时间过短")
                    .setDialogCancelable(false)
                    .setCancelButtonVisibility(false)
                    .setRightButton("继续录制") { _, dialog ->
                        dialog.dismiss()
                    }
                    .show()
            return
        }
        mergeVideos()
    }
    /**
     * 将录制的分段视频合成为一个视频
     */
    private fun mergeVideos() {
        if (!File(Config.TEMP).exists())
            FileImp.initFolders()
        // The merged output goes to Config.ROOT, while the segments stay in Config.TEMP.
        videoPath = Config.ROOT + "/" + UUID.randomUUID() + ".mp4"
        // Merging runs on a new thread, and both success and failure return to the UI thread
        // through runOnUiThread. Only an IOException leads to the failure dialog.
        Thread(Runnable {
            try {
                // Utils.appendVideo receives the output path and the segment paths in recording
                // order.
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
        }).start()
    }
    /**
     * Returns RESULT_OK with the merged path, the duration in milliseconds as a string (30 seconds
     * gives "30000") and the file size in bytes as a string, then closes.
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
     * Opens a contact picker with request code 1 for position 0, or a team picker with code 17 for
     * position 1; onActivityResult handles the answer.
     */
    private fun prepareSendChat(position: Int) {
        // 20971520 bytes is 20 * 1024 * 1024. Larger files are not offered for chat, and the user
        // is told the video was saved locally.
        if (FileImp.allowFileSize(videoPath, 20971520)) {
            when (position) {
                0 ->//选择好友
                    ContactsQueryActivity.start(this, 1)
                1 -> TeamQueryActivity.start(this, 17)
            }
        } else {
            toast("发送到聊天的视频不得超过20MB,本视频已保存至本地")
        }

    }
    /**
     * Called after a successful merge, and a failed album refresh is only logged. Limited mode
     * returns the result at once; otherwise the user picks friend, group or cloud, and the cloud
     * choice returns the result the same way.
     */
    internal fun goFinish() {
        if (videoPath != "") {
            try { FileImp.refreshLocalAlbum(this, File(videoPath)) } catch (e: Exception) { LogImp.logException(e) }
            if (shouldLimtTime) {//限制时长时直接返回结果
                goSetResult()
            } else {//弹出选择框
                TelradexFunctionsDialog.init(this)
                        .setColumnCount(3)
                        .addItem(R.drawable.share_friend, "朋友")
                        .addItem(R.drawable.share_groups, "群组")
                        .addItem(R.drawable.genaral_select_cloud, "云端")
                        .setOnItemClickListener { _, _, i, dialog ->
                            when (i) {
                                0 -> prepareSendChat(0)
                                1 -> prepareSendChat(1)
                                2 -> goSetResult()
                            }
                            dialog.dismiss()
                        }.show()
            }
        } else {
            TelradexTextDialog.init(this)
                    .setDialogCenterText("您还未录制视频")
                    .setRightButton { _, dialog -> dialog.dismiss() }
        }
    }
    // 处理接收结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val errStr: String
        when(requestCode){
            //发送给个人
            1 -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringArrayListExtra("EXTRA_CONTACTS_IDS")?.forEach {
                    // Each selected id receives one video message built from the merged file. It
                    // carries the duration in milliseconds, fixed 480 by 320 dimensions and a name
                    // made from the md5 of the path plus .mp4; the activity then closes.
                    MessageSend.sendVideoMessage(it, SessionTypeEnum.P2P, File(videoPath), time*1000L, 480, 320, videoPath.md5()+ ".mp4")
                }
                finish()
                return
            } else {
                errStr = "未选择联系人"
            }
            // The team picker reports success with result code 17, not RESULT_OK.
            17 -> if (resultCode == 17) {
                data?.getStringArrayListExtra("EXTRA_RESULT_IDS")?.forEach {
                    MessageSend.sendVideoMessage(it, SessionTypeEnum.Team, File(videoPath), time*1000L, 480, 320, videoPath.md5()+ ".mp4")
                }
                finish()
                return
            } else {
                errStr = "未选择群组"
            }
            else -> return
        }
        // Reached only when a picker returned without success; other request codes return silently
        // above.
        toast(errStr)
    }
    //控制闪光灯开关
    fun onLight(view: View){
        // Only the back camera gets the torch. On the front camera the flag is left unchanged and
        // a dialog explains why.
        if (backCamera) {//后置摄像头打开闪光灯
            light_on = !light_on
            mCamera?.apply {
                val params = mCamera?.getParameters()
                params?.flashMode =  if (light_on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                this.parameters = params
            }

        }else {//前置摄像头弹出提示
            TelradexTextDialog.init(this)
                    .setDialogCenterText("仅后置摄像头可以开启闪光灯")
                    .setCancelButtonVisibility(false)
                    .setRightButton("确定") { v, dialog ->
                        dialog.dismiss()
                    }.show()
        }
    }
    //切换摄像头
    fun onSwitchCamera(view : View){
        // Switching is allowed only before the first record press, and any running segment is
        // stopped first.
        if (canSwitch){
            stop()
            mCamera?.apply {
                val cameraCount: Int
                var cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
                cameraCount = Camera.getNumberOfCameras()// get cameras number
                // Walks the camera indices for the first camera facing away from cameraPosition.
                // It reopens the camera at that index with getCameraParams and restarts the
                // preview on the same holder. cameraPosition changes only after a successful
                // switch, and if no match is found the current camera stays open.
                for (i in 0 until cameraCount) {
                    Camera.getCameraInfo(i, cameraInfo)     // get camerainfo
                    if (cameraPosition == 1) {
                        // 现在是后置，变更为前置
                        backCamera = false
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
                            try {
                                mCamera!!.stopPreview()      //stopPreview before make changes
                                mCamera!!.release()            //call release to stop camera use
                                mCamera = null
                                mCamera = Camera.open(i)    // "i" is the desired camera index.
                                val params = getCameraParams()
                                params?.let { mCamera!!.parameters = it }
                                mCamera!!.setPreviewDisplay(record_surfaceView.holder)
                                mCamera!!.startPreview()     //startPreview to restart the camera preview

                                cameraPosition = 0          // change current camera position
                                break                       // break loop
                            } catch (e: IOException) {
                                e.printStackTrace()
                                break
                            }

                        }
                    } else {
                        // 现在是前置， 变更为后置
                        backCamera = true
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
                            try {
                                mCamera!!.stopPreview()      //stopPreview before make changes
                                mCamera!!.release()            //call release to stop camera use
                                mCamera = null
                                mCamera = Camera.open(i)    // "i" is the desired camera index.
                                val params = getCameraParams()
                                params?.let { mCamera!!.parameters = it }
                                mCamera!!.setPreviewDisplay(record_surfaceView.holder)
                                mCamera!!.startPreview()     //startPreview to restart the camera preview
                                cameraPosition = 1          // change current camera position
                                break                       // break loop
                            } catch (e: IOException) {
                                e.printStackTrace()
                                break
                            }

                        }
                    }
                }
            }

            // Whatever the outcome, the activity is left not recording, with the record button
            // clickable.
            isRecording = false
            tv_take_video.isClickable = true
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_take_video
    override fun onStateChange(state: State) {}
    companion object {

        /**
         * Launches this activity for a result. The caller chooses the request code, and the result
         * extras come from goSetResult.
         */
        fun start(ctx: Activity, requestCode: Int, shouldLimtTime: Boolean) {
            val intent = Intent(ctx, TakeVideoActivity::class.java)
            intent.putExtra("shouldLimtTime", shouldLimtTime)
            ctx.startActivityForResult(intent, requestCode)
        }
    }
    /**
     * Debounce flag for onStartRec; it is re-enabled one second after each accepted press.
     */
    private var controlAble = true



}
