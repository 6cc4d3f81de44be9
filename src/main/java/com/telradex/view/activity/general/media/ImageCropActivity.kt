/*
 * Shows a local image file in a crop view locked to a given aspect ratio and returns the cropped
 * image to the caller as a file URI. Callers launch it through start, which packs the ratio and
 * path into extras. initViews depends on the fields that parseIntent fills from those extras. The
 * confirm icon crops on a pool thread, writes a WebP file to the temp folder, and sets RESULT_OK
 * with the URI under EXTRA_OUTPUT_URI. Any failure shows a toast and closes without setting a
 * result.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.oginotihiro.cropview.CropUtil
import com.oginotihiro.cropview.CropView
import java.io.File
import java.util.UUID

class ImageCropActivity : BaseActivity() {

    var loadingDialog: TelradexLoadingDialog? = null

    /**
     * Both aspect values default to 1, so a missing extra gives a square crop.
     */
    var aspectX = 1

    var aspectY = 1

    var url = ""

    init {
        // Cropped images are written to the temp folder, so make sure it exists
        if (!File(Config.TEMP).exists()) {
            FileImp.initFolders()
        }
    }

    companion object {
        /**
         * The caller reads the cropped file's URI under this key from the result intent, matched
         * by the requestCode passed to start.
         */
        val EXTRA_OUTPUT_URI = "EXTRA_OUTPUT_URI"

        fun start(ctx: Activity, requestCode: Int, aspectX: Int, aspectY: Int, url: String) {
            val intent = Intent(ctx, ImageCropActivity::class.java)
            intent.putExtra("aspectX", aspectX)
            intent.putExtra("aspectY", aspectY)
            intent.putExtra("url", url)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    override fun parseIntent() {
        val intent = intent
        aspectX = intent.getIntExtra("aspectX", 1)
        aspectY = intent.getIntExtra("aspectY", 1)
        url = intent.getStringExtra("url")
    }

    override fun initViews() {
        AppBarHelper.with(this).setStatusBarStyle(Style.TRANSPARENT).apply()
        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在裁剪中,请稍后...")
        val toolbar = findViewById<CommonToolbar>(R.id.toolbar)
        toolbar.setTitle("裁剪")
        toolbar.setBackgroundColor(Color.parseColor("#00000000"))
        toolbar.setAdjustToTransparentStatusBar(true)
        toolbar.addLeftIcon(1, R.drawable.ic_back_white, 15, 15, object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        toolbar.addRightIcon(2, R.drawable.genaral_video_confirm, 15, 15, object : View.OnClickListener {
            override fun onClick(view: View) {
                cropAndSaveImage()
            }
        })
        // The path must name a local file, because it is wrapped with Uri.fromFile. For example,
        // aspectX 16 and aspectY 9 fix the crop frame at 16:9.
        findViewById<CropView>(R.id.imageCrop).of(Uri.fromFile(File(url))).withAspect(aspectX, aspectY).initialize(this)
    }

    private fun cropAndSaveImage() {
        try {
            loadingDialog?.show()
            // Cropping and writing the file run off the main thread. Setting the result and
            // finishing are posted back through runOnUiThread.
            ThreadPoolManager.execute(Runnable {
                try {
                val bitmap = findViewById<CropView>(R.id.imageCrop).getOutput()
                // A random UUID name gives each crop its own file, so earlier outputs are not
                // overwritten.
                val newUri = Uri.fromFile(File("${Config.TEMP}/${UUID.randomUUID()}.webp"))
                CropUtil.saveOutput(this, newUri, bitmap, 90)
                // The bitmap is freed once it has been written, since nothing uses it afterwards.
                bitmap.recycle()
                runOnUiThread(Runnable {
                    val intent = Intent()
                    intent.putExtra(EXTRA_OUTPUT_URI, newUri);
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
                } catch (e: Exception) {
                    runOnUiThread(Runnable {
                        toast("图片裁剪失败")
                        finish()
                    })
                }
            })
        } catch (e: Exception) {
            toast("图片裁剪失败")
            finish()
        } finally {
            loadingDialog?.dismiss()
        }
    }

    fun onClose(view: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_image_crop

    override fun onStateChange(state: State) {
    }
}
