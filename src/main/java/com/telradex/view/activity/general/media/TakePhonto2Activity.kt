/*
 * Runs a camera screen that shows a live preview, takes one JPEG still, saves it to the temp
 * folder and returns its path to the caller. Creating the preview surface opens the camera;
 * opening the camera builds an ImageReader and a capture session that feeds both the surface and
 * the reader. A shutter press sends one still request to the reader. The reader's listener then
 * closes the camera, shows the picture and stores the saved path in imagePath, which the confirm
 * button sends back. The camera, session and reader are shared fields; reFreeCamera releases them
 * from several places.
 */
package com.telradex.view.activity.general.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog

import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * openCamera is called without a permission check here, so the camera permission must already be
 * granted before this screen is started, or opening fails with a SecurityException.
 */
@SuppressLint("MissingPermission")
class TakePhonto2Activity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_take_photo
    }

    /**
     * Maps the display rotation to the JPEG_ORIENTATION degrees used when camera id "0" shoots;
     * for example, ROTATION_90 gives 0.
     */
    private val DEFAULT_ORIENTATIONS = hashMapOf(Surface.ROTATION_0 to 90, Surface.ROTATION_90 to 0, Surface.ROTATION_180 to 270, Surface.ROTATION_270 to 180)
    /**
     * Used for any camera id other than "0"; the same ROTATION_90 gives 180 here, so the saved
     * photo is turned the other way.
     */
    private val INVERSE_ORIENTATIONS = hashMapOf(Surface.ROTATION_0 to 270, Surface.ROTATION_90 to 180, Surface.ROTATION_180 to 90, Surface.ROTATION_270 to 0)

    private lateinit var imagePath: String
    private var loadingDialog: TelradexLoadingDialog? = null

    private lateinit var cameraManager: CameraManager // 相机设备管理器
    private lateinit var cameraID: String // 相机设备编号
    private lateinit var mSurfaceView: SurfaceView // 相机预览视图
    private lateinit var mSurfaceHolder: SurfaceHolder // 相机数据源
    private var mCameraDevice: CameraDevice? = null // 相机体

    private var mCameraCaptureSession: CameraCaptureSession?      = null // 相机捕抓视图
    private lateinit var mPreviewBuilder: CaptureRequest.Builder  // 预览请求builder
    private var mImageReader: ImageReader?                        = null // 图片管理器

    /**
     * Its looper comes from a new "Camera2" HandlerThread made in each initCamera2 call; session
     * setup, the repeating preview and capture callbacks run on it.
     */
    private var childHandler: Handler?      = null // 子线程管理器
    /**
     * Set in initCamera2 when the id list contains "1"; onSwitchCamera only switches while this is
     * true.
     */
    private var isLensFacingBack: Boolean   = false // 是否存在前置摄像头

    companion object {
        /**
         * The caller gets RESULT_OK and the saved file path under the extra "imageUrl" from
         * onConfirm.
         */
        fun start(ctx: Activity, requestCode: Int) {
            val intent = Intent(ctx, TakePhonto2Activity::class.java)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    override fun initViews() {
        // 获取相机预览源以及管理
        this.cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager // 获得相机设备
        // Starts on id "0"; onSwitchCamera toggles it between "0" and "1".
        this.cameraID = "0"
        this.mSurfaceView = findViewById(R.id.surface_view)
        // 设置相机预览视图
        mSurfaceHolder = mSurfaceView.holder
        // 保持屏幕常亮
        mSurfaceHolder.setKeepScreenOn(true)
        // The surface's lifetime drives the camera: the camera opens only once the surface exists,
        // because the session needs that surface as a target.
        mSurfaceHolder.addCallback(object: SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // 创建监听事件
                initCamera2()
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // 监听过程中表面发生了变动
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // 表面销毁事件
                if (mCameraDevice != null) {
                    mCameraDevice!!.close()
                    mCameraDevice = null
                }
            }
        })
    }

    private fun initCamera2() {
        // 设置相机设备监听器
        val handlerThread = HandlerThread("Camera2")
        handlerThread.start()
        childHandler = Handler(handlerThread.looper)

        // 检测是否存在前置摄像头
        for (cameraID in cameraManager.cameraIdList) {
            // Only the literal id "1" is checked, and the flag is never cleared, so it stays true
            // once seen.
            if (cameraID == "1") {
                this.isLensFacingBack = true
            }
        }

        // Opens with the current cameraID; stateCallback.onOpened then starts the preview.
        cameraManager.openCamera(cameraID, stateCallback, Handler(mainLooper))
        // The submit bar stays hidden until a capture actually starts; see onCaptureStarted in
        // onTakePhoto.
        findViewById<RelativeLayout>(R.id.rl_take_photo_submit).visibility = View.INVISIBLE
    }

    // 切换前后摄像头
    @Throws(CameraAccessException::class)
    fun onSwitchCamera(view: View) {
        if (isLensFacingBack) {
            if (cameraID == "0") {
                // The session, device and reader are all released before the other id is opened;
                // onOpened then builds a new reader and session for it.
                reFreeCamera()
                cameraID = "1"
            } else {
                reFreeCamera()
                cameraID = "0"
            }
            // A null handler makes the callbacks run on the calling thread's looper, which is the
            // main thread for a click.
            cameraManager.openCamera(cameraID, stateCallback, null)
        } else {
            tips("提示", "开启前置摄像头失败")
        }
    }

    private val stateCallback = object: CameraDevice.StateCallback() {
        // Stores the device first, because takePreview reads mCameraDevice to build requests.
        override fun onOpened(camera: CameraDevice) {
            // 当相机打开
            this@TakePhonto2Activity.mCameraDevice = camera
            takePreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            reFreeCamera()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            tips("提示", "摄像头开启失败")
        }
    }

    // 开始预览
    private fun takePreview() {
        // Holds at most one 1080x1920 JPEG; the listener below runs on the main thread.
        mImageReader = ImageReader.newInstance(1080, 1920, ImageFormat.JPEG, 1)
        mImageReader!!.setOnImageAvailableListener({ imageReader ->
            mCameraDevice!!.close()
            // The device is closed on the first image, so only one photo is taken per camera
            // opening; the still replaces the live view.
            mSurfaceView.visibility = View.GONE
            val mImage = imageReader.acquireNextImage()

            // A JPEG image carries all its bytes in plane 0, so the whole remaining buffer is the
            // file content.
            val buffer = mImage.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)

            // If decoding fails the bytes are still saved; only the on-screen preview is skipped.
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bmp != null) {
                findViewById<ImageView>(R.id.take_preview).setImageBitmap(bmp)
            }
            val filePath = this.saveFile(bytes)

            // saveFile returns null on an IOException, in which case the user is told and the path
            // is left empty, so confirming shows the same tip.
            if (filePath != null) {
                this.imagePath = filePath
            } else {
                this.imagePath = ""
                tips("提示", "无法获取拍摄的图片")
            }
            // The switch control is hidden so the camera cannot be reopened after a photo is
            // taken.
            findViewById<RelativeLayout>(R.id.switch_view).visibility = View.GONE

        }, Handler(mainLooper))

        try {
            // 创建相机设备请求
            mPreviewBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            // The preview request targets only the surface; the reader is added to the session but
            // gets frames only from the still request in onTakePhoto.
            mPreviewBuilder.addTarget(mSurfaceHolder.surface)
            // 创建相机捕获请求
            mCameraDevice!!.createCaptureSession(listOf(mSurfaceHolder.surface, mImageReader!!.surface),
                object: CameraCaptureSession.StateCallback() {
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        // The device may have been closed while the session was being configured;
                        // in that case the session is not used.
                        if (null == mCameraDevice) return
                        // 相机创建成功，保存捕获会话
                        mCameraCaptureSession = cameraCaptureSession
                        try {
                            // 设置对焦与曝光参数
                            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
                            mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
                            // 显示预览
                            val previewRequest = mPreviewBuilder.build()
                            // The preview repeats until the session or device is closed.
                            mCameraCaptureSession!!.setRepeatingRequest(previewRequest, null, childHandler)
                        } catch (e: CameraAccessException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        Toast.makeText(this@TakePhonto2Activity, "配置失败", Toast.LENGTH_SHORT).show()
                    }

                }, childHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    // 拍照按钮
    fun onTakePhoto(view: View) {
        // Does nothing until onOpened has stored a device.
        if (null == mCameraDevice) {
            return
        }
        try {
            // 创建拍照需要的CaptureRequest.Builder
            mPreviewBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            // 将imageReader的surface作为CaptureRequest.Builder的目标
            mPreviewBuilder.addTarget(mImageReader!!.surface)
            // 自动对焦
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            // 自动曝光
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            // 获取手机方向
            val rotation = windowManager.defaultDisplay.rotation
            // 根据设备方向计算设置照片的方向
            if (cameraID == "0") {
                // 后摄像头
                mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, DEFAULT_ORIENTATIONS[rotation])
            } else {
                // 前摄像头
                mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, INVERSE_ORIENTATIONS[rotation])
            }
            // 执行拍照
            val capture = mPreviewBuilder.build()
            // mPreviewBuilder is replaced by the still request, so the preview settings set in
            // onConfigured no longer live in this field.
            mCameraCaptureSession!!.capture(capture, object: CameraCaptureSession.CaptureCallback() {
                override fun onCaptureStarted(session: CameraCaptureSession?, request: CaptureRequest?, timestamp: Long, frameNumber: Long) {
                    super.onCaptureStarted(session, request, timestamp, frameNumber)
                    // onCaptureStarted runs on childHandler's thread, so the view change is posted
                    // to the UI thread.
                    runOnUiThread {
                        findViewById<RelativeLayout>(R.id.rl_take_photo_submit).visibility = View.VISIBLE
                    }
                }
            }, childHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    // 释放相机资源
    private fun reFreeCamera() {
        // Fields are set to null after closing, so repeat calls, such as from goFinish and then
        // onDestroy, do nothing.
        try {
            if (null != mCameraCaptureSession) {
                mCameraCaptureSession!!.close()
                mCameraCaptureSession = null
            }
            if (null != mCameraDevice) {
                mCameraDevice!!.close()
                mCameraDevice = null
            }
            if (null != mImageReader) {
                mImageReader!!.close()
                mImageReader = null
            }
        } catch (e: InterruptedException) {
            LogImp.logException(e)
        }
    }

    fun onClose(view: View) {
        goFinish()
    }

    override fun onBackPressed() {
        goFinish()
    }

    fun onConfirm(view: View) {
        // imagePath is set only by the image listener; an empty value means saving failed.
        if (this.imagePath.isNotEmpty()) {
            try {
                // 更新系统相册资源
                FileImp.refreshLocalAlbum(this, File(this.imagePath))
                // 数据返回
                val intent = Intent()
                intent.putExtra("imageUrl", this.imagePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        } else {
            tips("提示", "无法获取拍摄的图片")
        }
    }

    private fun goFinish() {
        // Both close and back go through this confirmation; the screen stays open if it is not
        // confirmed.
        TelradexTextDialog.init(this)
            .setDialogCenterText("确认退出拍照?")
            .setRightButton("确认") { _, dialog ->
                dialog.dismiss()
                reFreeCamera()
                finish()
            }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        reFreeCamera()
    }

    private fun saveFile(bytes: ByteArray): String? {
        try {
            // The folders are created only when the temp folder is missing.
            if (!File(Config.TEMP).exists()) {
                FileImp.initFolders()
            }
            // The name is the md5 of a random UUID, so each photo gets its own file.
            val fileName = "${Config.TEMP}/${UUID.randomUUID().toString().md5()}.jpg"
            val outputStream = File(fileName).outputStream()
            outputStream.write(bytes)
            outputStream.flush()
            outputStream.close()
            return File(fileName).absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after an IOException; the listener then sets imagePath to empty.
        return null
    }

    /**
     * Each press only asks for the torch to turn on for the current camera id; nothing in this
     * class turns it off.
     */
    @Throws(CameraAccessException::class)
    fun onLight(view: View) {
        // setTorchMode needs API 23; on older versions the button does nothing. The torch can fail
        // while this camera is open; the CameraAccessException is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraID, true)
            } catch (e: CameraAccessException) {
                LogImp.logException(e)
            }
        }
    }

    /**
     * This screen ignores state updates.
     */
    override fun onStateChange(state: State) {}
}
