/*
 * Shows a live camera preview on a SurfaceView and lets the user toggle the torch, switch between
 * cameras and capture a still, which is scaled, rotated, re-encoded as WebP, saved under
 * Config.ROOT and returned to the calling activity. initViews registers a surface callback, and
 * its surfaceCreated opens the back camera through startPreview, which uses getCameraParams and
 * getCloselyPreSize to pick sizes. onTakePhoto processes the capture on a pool thread, stores the
 * file in path and reveals the submit panel, and onConfirm then hands path back as the result. The
 * camera field is shared by startPreview, resetCamera and stopPreview, which open and release it,
 * while backCamera and cameraPosition track which way it faces.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.gone
import com.telradex.extension.md5
import com.telradex.extension.rotateBitmap
import com.telradex.extension.tips
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog

import kotlinx.android.synthetic.main.activity_take_photo.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max

/**
 * Started through start for a result; on confirm it returns RESULT_OK with the saved file path
 * under "imageUrl".
 */
class TakePhotoActivity : BaseActivity() {
    /**
     * Null whenever no camera is open; every open path assigns it and stopPreview clears it after
     * release.
     */
    private var camera: Camera? = null
    /**
     * Torch state flipped by onLight; it is not reset when the camera is switched or reopened.
     */
    var light_on: Boolean = false
    private lateinit var loadingDialog: TelradexLoadingDialog

    /**
     * Absolute path of the last saved photo, written on a pool thread in onTakePhoto; empty means
     * no usable photo yet.
     */
    var path: String = ""

    /**
     * 1 while the back camera is in use and 0 for the front; onSwitchCamera reads it to choose
     * which facing to look for.
     */
    var cameraPosition = 1

    var backCamera = true

    companion object {

        fun start(ctx: Activity, requestCode: Int) {
            ctx.startActivityForResult(
                Intent(
                    ctx, TakePhotoActivity::class.java
                ),
                requestCode
            )

        }
    }

    /**
     * Writes the bytes to a new file with a random hashed name and returns its absolute path, or
     * null if any IOException occurs.
     */
    fun saveFile(bytes: ByteArray): String? {
        try {
            // Creates the folder tree first when the root is missing, because FileOutputStream
            // would otherwise fail.
            if (!File(Config.ROOT).exists()) {
                FileImp.initFolders()
            }
            val fileName = "${md5(UUID.randomUUID().toString())}.webp"
            val imageFile = File("${Config.ROOT}/$fileName")
            val fOut = FileOutputStream(imageFile)
            fOut.write(bytes)
            fOut.flush()
            fOut.close()
            return imageFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    private fun getCameraParams(): Camera.Parameters? {
        if (camera == null) {
            return null
        }
        val params = camera!!.parameters
        // Camera sensors deliver landscape frames, so in portrait the preview is turned 90 degrees
        // to appear upright.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait")
            camera!!.setDisplayOrientation(90)
        } else {
            params.set("orientation", "landscape")
            camera!!.setDisplayOrientation(0)
        }

        val previewSizes = params.supportedPreviewSizes
        val picturePreSize = getCloselyPreSize(previewSizes)
        if (picturePreSize != null) {
            params.setPreviewSize(picturePreSize.width, picturePreSize.height)
            // The picture size is set to the same size as the preview, so the captured still has
            // the preview's aspect ratio.
            params.setPictureSize(picturePreSize.width, picturePreSize.height)
        }

        // Continuous focus is set only for the back camera.
        if (backCamera) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }

        return params
    }

    /**
     * Returns null if the list is empty or every size has a side above 2000.
     */
    private fun getCloselyPreSize(preSizeList: List<Camera.Size>): Camera.Size? {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // Camera sizes are listed landscape, so a portrait 1080x1920 screen matches a 1920x1080
        // size exactly; the first such match is returned.
        val preSize = preSizeList.filter { it.width == height && it.height == width }
        for (size in preSize) {
            return size
        }
        // Without an exact match, the size whose width/height ratio is nearest to screen
        // height/width wins, e.g. on 1080x2340 the target is 2.1667 and 1920x1080 (ratio 1.778)
        // would beat 1280x960 (1.333).
        val ASPECT_TOLERANCE = height.toFloat() / width
        var optimalSize: Camera.Size? = null
        var minDiff = Float.MAX_VALUE
        for (size in preSizeList) {
            // Sizes with a side above 2000 pixels are skipped.
            if (max(size.width.toFloat(), size.height.toFloat()) > 2000) {
                continue
            }
            val ratio: Float = size.width.toFloat() / size.height.toFloat()
            if (abs(ASPECT_TOLERANCE - ratio) < minDiff) {
                optimalSize = size
                minDiff = abs(ASPECT_TOLERANCE - ratio)
            }
        }

        return optimalSize
    }

    /**
     * Always reopens the default camera, so facing state is reset to back before opening.
     */
    private fun startPreview() {
        try {
            cameraPosition = 1
            backCamera = true
            camera = Camera.open()
            if (camera != null) {
                val params = getCameraParams()
                camera!!.setPreviewDisplay(surfaceView.holder)

                if (params != null) {
                    try {
                        camera!!.parameters = params
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    }
                }

                // Preview starts only after the surface and parameters are set; a failure anywhere
                // jumps to the release below.
                camera!!.startPreview()
            }

        } catch (e: Exception) {
            // Releases the camera on failure and clears the field, so later calls see no camera.
            camera?.release()
            camera = null
            tips(this, "提示", "相机启动失败")
            e.printStackTrace()
        }
    }

    /**
     * Calling it twice does nothing extra because the field is already null; onDestroy relies on
     * this after surfaceDestroyed or goFinish.
     */
    private fun stopPreview() {
        camera?.apply {
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPreview()
    }

    override fun onBackPressed() {
        goFinish()
    }

    private fun goFinish() {
        TelradexTextDialog.init(this)
            .setDialogCenterText("确认退出拍照?")
            .setRightButton("确认") { _, dialog ->
                dialog.dismiss()
                stopPreview()
                finish()
            }
            .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_take_photo
    }

    fun onClose(view: View) {
        goFinish()
    }

    /**
     * path is set only after a capture has been processed and saved; until then the user sees a
     * notice instead of a result.
     */
    fun onConfirm(view: View) {
        if (path.isNotEmpty()) {
            try {
                // The gallery is refreshed before returning, so the new file can be indexed.
                FileImp.refreshLocalAlbum(this, File(path))
                val data = Intent()
                data.putExtra("imageUrl", path)
                setResult(Activity.RESULT_OK, data)
                finish()
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        } else {
            tips(this, "提示", "无法获取拍摄的图片")
        }
    }

    /**
     * Torch mode is applied by reading, changing and writing back the whole parameter set; it does
     * nothing if no camera is open.
     */
    fun onLight(view: View) {
        if (backCamera) {
            light_on = !light_on
            val p = camera?.parameters
            p?.flashMode = if (light_on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            camera?.parameters = p
        } else {
            TelradexTextDialog.init(this)
                .setDialogCenterText("仅后置摄像头可以开启闪光灯")
                .setCancelButtonVisibility(false)
                .setRightButton("确定") { v, dialog ->
                    dialog.dismiss()
                }
                .show()

        }
    }

    /**
     * Must run before onTakePhoto, since it initialises loadingDialog.
     */
    override fun initViews() {
        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在处理拍摄的图片, 请稍后...")
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
                startPreview()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                stopPreview()
            }
        })
        // Push-buffer type is required on older Android versions for a camera preview surface.
        surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        // Invisible rather than gone, so the submit panel keeps its place in the layout until a
        // photo is ready.
        rl_take_photo_submit.visibility = View.INVISIBLE
    }

    /**
     * Releases the current camera before opening the new id, since only one client can hold a
     * camera.
     */
    private fun resetCamera(position: Int) {
        camera?.stopPreview()
        camera?.release()
        camera = null

        camera = Camera.open(position)
        val param = getCameraParams()

        if (param != null) {
            try {
                camera?.parameters = param
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        }

        // setPreviewDisplay can throw IOException, which onSwitchCamera catches.
        camera?.setPreviewDisplay(surfaceView.holder)
        camera?.startPreview()
    }

    /**
     * Scans camera ids in order and reopens the first one facing opposite to cameraPosition, then
     * updates cameraPosition; with no camera open it does nothing.
     */
    fun onSwitchCamera(view: View) {
        if (camera != null) {
            for (i in 0 until Camera.getNumberOfCameras()) {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(i, info)
                if (cameraPosition == 1) {
                    backCamera = false
                    //现在是后置，变更为前置
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { //代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                        try {
                            resetCamera(i)
                            cameraPosition = 0
                            break
                        } catch (e: IOException) {
                            e.printStackTrace()
                            break
                        }
                    }
                } else {
                    backCamera = true
                    //现在是前置，变更为后置
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { //代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                        try {
                            resetCamera(i)
                            cameraPosition = 1
                            break
                        } catch (e: IOException) {
                            e.printStackTrace()
                            break
                        }
                    }
                }
            }
        }
    }


    /**
     * The capture button is disabled for the rest of the activity's life once a shot is taken.
     */
    fun onTakePhoto(view: View) {
        iv_take_photo.isClickable = false
        camera?.takePicture(null, null, Camera.PictureCallback { bitmapByte, _ ->
            try {
                loadingDialog.show()
                // Freezes the preview on the captured frame while the image is processed and the
                // submit panel is shown.
                camera!!.stopPreview()
                // Decoding, scaling and compressing run off the UI thread, and only the view
                // updates are posted back.
                ThreadPoolManager.execute { //处理bitmap
                    var bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.size)

                    val degress: Int
                    if (bitmap.width > bitmap.height) {
                        //宽比高大，旋转90度

                        if (bitmap.width > 1080) {
                            // Landscape stills wider than 1080 are scaled to width 1080 keeping
                            // aspect, e.g. 4000x3000 becomes 1080x810; after the 90 degree turn
                            // the result is 810x1080.
                            bitmap = Bitmap.createScaledBitmap(bitmap, 1080, 1080 * bitmap.height / bitmap.width, true)
                            degress = if (backCamera) 90 else -90
                        } else {
                            degress = if (backCamera) 90 else -90
                        }
                    } else {
                        if (bitmap.height > 720) {
                            // Portrait stills taller than 720 are scaled to height 720, e.g.
                            // 1080x1920 becomes 405x720.
                            bitmap = Bitmap.createScaledBitmap(bitmap, 720 * bitmap.width / bitmap.height, 720, true)
                            degress = if (backCamera) 90 else -90
                        } else {
                            degress = if (backCamera) 90 else -90
                        }
                    }
                    // Rotation is 90 for the back camera and -90 for the front in every branch,
                    // matching the 90 degree display rotation used for the preview.
                    val bg = rotateBitmap(bitmap, degress)

                    val bao = ByteArrayOutputStream()
                    // Quality 100 is passed to the WebP encoder, so size reduction comes mainly
                    // from the scaling above.
                    bg.compress(Bitmap.CompressFormat.WEBP, 100, bao)
                    val byteArray = bao.toByteArray()
                    // If saveFile returns null the path stays empty, so confirming shows a notice.
                    path = saveFile(byteArray) ?: ""
                    // Hides the top controls and shows the submit panel so the user can confirm
                    // the saved photo.
                    runOnUiThread {
                        loadingDialog.dismiss()
                        rl_top_control.gone()
                        rl_take_photo_submit.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        })
    }

    override fun onStateChange(state: State) {

    }
}
