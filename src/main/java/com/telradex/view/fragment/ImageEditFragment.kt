/*
 * Loads one image, lets the user preview and commit edits to it, and saves the result as a file.
 * initViews scales the loaded image so its longer side is 1000 px and keeps it as originBitmap,
 * with a mutable copy in bitmap that holds the committed edits. Most edit methods take a type:
 * TYPE_NORMAL shows a preview built from bitmap without changing it, TYPE_APPLY replaces bitmap
 * with the result, and TYPE_RESET shows bitmap again. Slower effects run on ThreadPoolManager, and
 * their results are posted back to the main thread for display. save captures the fl_container
 * view, trims it to bitmap's aspect ratio and hands the file path to a callback.
 */
package com.telradex.view.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.bitmap2File
import com.telradex.extension.exception
import com.telradex.extension.getBitmapFromView
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.ChoiceBorderView
import com.telradex.library.ImageEffectUtils
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.utils.ImageEffect
import com.telradex.utils.ImageUtils
import com.telradex.view.widget.StickerView
import com.telradex.view.widget.StickerViewLayout

import java.util.Date

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter

class ImageEditFragment : BaseFragment() {

    /**
     * These values are passed as the type argument of the edit methods. A value outside these
     * three matches none of their branches.
     */
    companion object {

        /**
         * 当单独该图片编辑时,设置为当前编辑值
         */
        const val TYPE_NORMAL = 3

        /**
         * 当点击应用按钮时,设置为当前编辑值
         */
        const val TYPE_APPLY = 1

        /**
         * 初始化状态
         */
        const val TYPE_RESET = 2

    }

    /**
     * The url goes into the arguments under the key "url", which initViews reads back.
     */
    fun newInstance(url: String): Fragment = ImageEditFragment().apply {
        arguments = Bundle().also {
            it.putString("url", url)
        }
    }

    /**
     * originBitmap is the scaled load result, and no edit method changes it. bitmap is the
     * committed working image that every TYPE_APPLY branch replaces.
     */
    var originBitmap: Bitmap? = null
    var bitmap: Bitmap? = null
    /**
     * curSharpenValue is only updated with values in -4..4, and curSaturation only with positive
     * values. The three matrices are combined by refreshBimapAfterChangeColorMatrix, and nothing
     * in this class changes dMatrix from identity.
     */
    var curSharpenValue: Float = 0.0f
    var curSaturation: Float = 0.0f
    var lMatrix: ColorMatrix = ColorMatrix()
    var cMatrix: ColorMatrix = ColorMatrix()
    var dMatrix: ColorMatrix = ColorMatrix()
    private var curDark: Float = 0.0F //当前亮度
    private var curNoiseFactor: Float = 0.0F //当前噪度
    private var curSharpen: Float = 0.0f //当前锐化度
    /**
     * This is the pending rotation for preview: it steps through 0, 90, 180 and 270 and is cleared
     * by apply or reset.
     */
    private var curRetate: Float = 0.0f //当前翻转度
    /**
     * This holds the flipped preview from TYPE_NORMAL until TYPE_APPLY commits it or TYPE_RESET
     * clears it.
     */
    private var tempFlihpeizontalBitmap: Bitmap? = null
    /**
     * It is true while a worker job runs, and dark and gNoise return early while it is set.
     */
    private var isDealing: Boolean = false
    var url: String = ""
    var curBrightness: Float = 1F //当前亮度
    /**
     * It is only updated with values in 0..4 by a TYPE_NORMAL call to setContrast.
     */
    var curContrast: Float = 1F //当前对比度
    /**
     * These two points are the crop rectangle from the ChoiceBorderView callback, and crop reads
     * them.
     */
    var rectTopLeftPoint = Point(0, 0)
    var rectRightBottomPoint = Point(0, 0)
    /**
     * With the formula in temperature, the default 34 gives a white balance of 3000*0.34+4000 =
     * 5020.
     */
    var curTemperature: Int = 34


    override fun getLayoutRes() = R.layout.fragment_image_edit_layout

    override fun initViews(view: View) {
        // A missing argument gives the text "null", since toString on a null String? returns that.
        url = arguments?.getString("url").toString()
        Glide.with(this.context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                resource?.let {
                    // times is width over height. For example, 2000x1000 gives times 2 and a
                    // 1000x500 result, 600x1200 gives times 0.5 and 500x1000, and a square image
                    // takes the else branch and becomes 1000x1000.
                    val times: Float = it.width.toFloat() / it.height
                    var width = 1000
                    var height = 1000
                    if (times > 1) {
                        height = (width / times).toInt()
                    } else {
                        width = (height * times).toInt()
                    }
                    // Smaller images are enlarged to the same 1000 px bound.
                    originBitmap = Bitmap.createScaledBitmap(it, width, height, true)
                    // Copying keeps originBitmap apart from later edits and makes bitmap mutable.
                    bitmap = originBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                }
            }
        })
    }

    override fun onStateChange(state: State) {
    }

    fun hiddenCropView() {
        requireView().findViewById<ChoiceBorderView>(R.id.fl_cover).gone()
    }

    fun showCropView() {
        requireView().findViewById<ChoiceBorderView>(R.id.fl_cover).visible()
        // Because originBitmap is shown here, a following crop works on the unedited image, not on
        // the committed edits.
        resetOriginBitmap()
        requireView().findViewById<ChoiceBorderView>(R.id.fl_cover).setonImageDetailsSizeChangged(object : ChoiceBorderView.onImageDetailsSizeChangged {
            override fun onBorderSizeChangged(left: Int, top: Int, right: Int, bottom: Int) {
                rectTopLeftPoint.set(left, top)
                rectRightBottomPoint.set(right, bottom)
            }
        })
    }

    private fun resetOriginBitmap() {
        requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(originBitmap)
    }

    fun crop() {
        val originImage = requireView().findViewById<ImageView>(R.id.iv_fragment_img)
        // The rectangle is applied to the bitmap that getBitmapFromView returns for the ImageView.
        // For example, corners (100,50) and (400,250) cut a 300x200 region.
        val bitmap1 = originImage.getBitmapFromView()
        bitmap1?.let {
            val width = rectRightBottomPoint.x - rectTopLeftPoint.x
            val height = rectRightBottomPoint.y - rectTopLeftPoint.y
            if (width > 0 && height > 0) {
                exception {
                    // createBitmap throws if the rectangle reaches past the captured bitmap. The
                    // call runs inside exception, and on success its result replaces bitmap.
                    bitmap = Bitmap.createBitmap(it, rectTopLeftPoint.x, rectTopLeftPoint.y, width, height)
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                }
            } else {
                ActivityTaskStack.getTop().toast("裁剪区域选择错误")
            }
        }
    }

    /**
     * The rotation is about the origin, and createBitmap sizes the result to the rotated bounds.
     * So 90 or 270 degrees swaps width and height, and true turns on bilinear filtering.
     */
    private fun rotateImage(bmp: Bitmap, degrees: Float): Bitmap {
        val w: Int = bmp.width
        val h: Int = bmp.height
        val mt = Matrix()
        mt.postRotate(degrees)
        return Bitmap.createBitmap(bmp, 0, 0, w, h, mt, true)
    }

    /**
     * start runs on the calling thread and op on a pool thread. end runs on the main looper, and
     * isDealing is cleared only after end returns.
     */
    private fun worker(op: () -> Unit, start: () -> Unit, end: () -> Unit) {
        start()
        isDealing = true
        ThreadPoolManager.execute {
            op.invoke()
            Handler(Looper.getMainLooper()).post {
                end.invoke()
                isDealing = false
            }
        }
    }

    //色温
    fun temperature(value: Int, type: Int) {
        // A value of -1 or below keeps the previous temperature, so apply and reset calls can
        // reuse the last previewed value.
        if (value > -1) {
            this.curTemperature = value
        }
        val gpuImage = GPUImage(ActivityTaskStack.getTop())
        gpuImage.setImage(bitmap)
        val filter = GPUImageWhiteBalanceFilter()
        // This maps 0..100 onto 4000..7000. For example, a value of 50 gives 3000*0.5+4000 = 5500.
        filter.setTemperature(3000 * (curTemperature / 100F) + 4000)
        gpuImage.setFilter(filter)
        when (type) {
            TYPE_APPLY -> {
                bitmap = gpuImage.bitmapWithFilterApplied
            }
            // The filter is built but not used here. curTemperature keeps its value for the next
            // call.
            TYPE_RESET -> {
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
            }
            TYPE_NORMAL -> {
                val filterBit = gpuImage.bitmapWithFilterApplied
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(filterBit)
            }
        }
    }


    //亮度
    fun dark(strength: Float, start: () -> Unit, end: () -> Unit, type: Int) {
        // A second call is dropped while a worker job is still running.
        if (bitmap == null || isDealing) {
            return
        }
        when (type) {
            TYPE_APPLY, TYPE_NORMAL -> {
                // A strength of 1 or more keeps the previous curDark.
                if (strength < 1) {
                    this.curDark = strength
                }
                // The copy is made on the calling thread. The native call then reads bitmap and
                // writes into this copy.
                val newBit = bitmap!!.copy(Bitmap.Config.RGB_565, true)
                worker({
                    val imageEffect = ImageEffect()
                    imageEffect.nativeProcessDark(bitmap!!, newBit, curDark)
                }, start, {
                    if (type == TYPE_APPLY) {
                        this.bitmap = newBit
                        // After a commit the offset is cleared, because the committed image
                        // already contains it.
                        this.curDark = 0F
                    }
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(newBit)
                    end.invoke()
                })
            }

            TYPE_RESET -> {
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
            }

        }
    }

    //噪点
    fun gNoise(noiseFactor: Float, start: () -> Unit, end: () -> Unit, type: Int) {
        if (bitmap == null || isDealing) {
            return
        }
        when (type) {
            TYPE_NORMAL, TYPE_APPLY -> {
                // Only a preview stores a new factor, so apply reuses the last previewed one. A
                // negative factor keeps the old value.
                if (type == TYPE_NORMAL && noiseFactor >= 0) {
                    this.curNoiseFactor = noiseFactor
                }
                isDealing = true
                worker({
                    // This runs on a pool thread, so on apply bitmap is replaced off the main
                    // thread. The display update is posted to the view.
                    val newBit = ImageEffectUtils.generateNoise(this.bitmap!!, this.curNoiseFactor)
                    if (type == TYPE_APPLY) {
                        this.bitmap = newBit
                    }
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).post {
                        requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(newBit)
                    }
                }, start, end)
            }
            TYPE_RESET -> requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
        }

    }

    //滤镜
    fun filter(level: Int) {
        bitmap?.let {
            // A positive level filters bitmap asynchronously and only displays the result, so
            // bitmap stays unchanged and a null result is ignored. A level of 0 or below shows
            // bitmap.
            if (level > 0) {
                ImageEffect.filterImage(this.context!!, it, level, object : ImageUtils.OnDealListener {
                    override fun onResult(r: Bitmap?) {
                        requireView().findViewById<ImageView>(R.id.iv_fragment_img).post {
                            r?.let {
                                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(it)
                            }
                        }
                    }
                })
            } else {
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
            }
        }
    }

    /**水平翻转**/
    fun flihpeizontal(type: Int) {
        bitmap?.let {
            when (type) {
                TYPE_APPLY -> {
                    // Apply does nothing unless a preview was made. The preview is not cleared
                    // afterwards.
                    tempFlihpeizontalBitmap?.let {
                        bitmap = it
                        requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                    }
                }
                TYPE_RESET -> {
                    tempFlihpeizontalBitmap = null
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(it)
                }
                TYPE_NORMAL -> {
                    // The flip is always made from the committed bitmap. So two previews in a row
                    // show the same single flip, not a double flip.
                    tempFlihpeizontalBitmap = ImageEffectUtils.getFlihpeizontal(it)
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(tempFlihpeizontalBitmap)
                }
                else -> {}
            }
        }
    }

    /**翻转**/
    fun retate(type: Int) {
        bitmap?.let {
            when (type) {
                TYPE_APPLY -> {
                    // This rotates the committed bitmap by the accumulated angle. The angle is
                    // then cleared, because the result now contains it.
                    bitmap = rotateImage(it, curRetate)
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                    curRetate = 0.0F
                }
                TYPE_RESET -> {
                    curRetate = 0.0F
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(it)
                }
                TYPE_NORMAL -> {
                    // Each preview adds 90 degrees, and 270+90 wraps to 0. The preview is made
                    // from bitmap by the full angle, not from the previous preview.
                    curRetate += 90F
                    curRetate %= 360F
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(rotateImage(it, curRetate))
                }
            }
        }
    }

    /**贴纸***/
    fun addSticker(resId: String) {
        // Each call adds one more StickerView filling the sticker layout. Stickers stay views, and
        // no code in this class draws them into bitmap.
        val stickerView = StickerView(context, resId)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        requireView().findViewById<StickerViewLayout>(R.id.sticker_layout).addView(stickerView, layoutParams)
    }

    private fun clearControlBorder() {
        // save calls this just before capturing the container.
        requireView().findViewById<StickerViewLayout>(R.id.sticker_layout).hiddenFrameAndControlPoints()
    }

    /**图片锐化***/
    fun setSharpen(value: Float, start: () -> Unit, end: () -> Unit, type: Int) {
        when (type) {
            TYPE_RESET -> {
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
            }
            TYPE_NORMAL, TYPE_APPLY -> {
                worker({
                    // This runs on the pool thread, and a value outside -4..4 keeps the last one.
                    // If bitmap is null, the op returns early, but worker still calls end.
                    if ((-4f..4f).contains(value)) {
                        this.curSharpenValue = value
                    }
                    val rgbBitmap = bitmap?.copy(Bitmap.Config.RGB_565, true) ?: return@worker
                    val sharpenBitmap = ImageEffect.processSharpen(rgbBitmap, this.curSharpenValue)
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).post {
                        // On apply, bitmap is replaced on the main thread inside the posted block.
                        if (type == TYPE_APPLY) {
                            this.bitmap = sharpenBitmap
                        }
                        requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(sharpenBitmap)
                    }
                }, start, end)
            }
        }
    }

    /**亮度**/
    fun setLight(value: Float, type: Int) {
        when (type) {
            TYPE_RESET -> {
                // The identity matrix removes any brightness offset.
                val mat = floatArrayOf(
                        1F, 0F, 0F, 0F, 0F,
                        0F, 1F, 0F, 0F, 0F,
                        0F, 0F, 1F, 0F, 0F,
                        0F, 0F, 0F, 1F, 0F)
                lMatrix.set(mat)
            }
            TYPE_NORMAL -> {
                // The value is added to the red, green and blue channels on the 0..255 scale. For
                // example, 30 lifts each channel by 30, clamped at 255.
                val mat = floatArrayOf(
                        1F, 0F, 0F, 0F, value,
                        0F, 1F, 0F, 0F, value,
                        0F, 0F, 1F, 0F, value,
                        0F, 0F, 0F, 1F, 0F)
                lMatrix.set(mat)
            }
        }
        // TYPE_APPLY matches no branch here, so this only redisplays bitmap with the current
        // matrices.
        refreshBimapAfterChangeColorMatrix()
    }

    /**饱和度**/
    fun setSaturation(value: Float, type: Int) {
        when (type) {
            TYPE_NORMAL, TYPE_APPLY -> {
                // A value of 0 or below keeps the previous saturation. Because curSaturation
                // starts at 0, an apply before any positive value gives a grayscale matrix.
                if (value > 0) {
                    this.curSaturation = value
                }
                this.cMatrix.setSaturation(this.curSaturation)
            }
            TYPE_RESET -> {
                // A saturation of 1 leaves the colours unchanged.
                this.cMatrix.setSaturation(1F)
            }
        }
        refreshBimapAfterChangeColorMatrix()
    }

    //对比度
    fun setContrast(value: Float, type: Int) {
        when (type) {
            TYPE_APPLY, TYPE_NORMAL -> {
                // Only a preview stores a new contrast, and only for values in 0..4. Apply reuses
                // the stored value.
                if (type == TYPE_NORMAL && (0f..4f).contains(value)) {
                    this.curContrast = value
                }
                ThreadPoolManager.execute {
                    this.context?.let {
                        // This returns from the pool task if bitmap is null, and nothing runs if
                        // the fragment has no context. On apply, bitmap is replaced on the pool
                        // thread.
                        val newBitmap = ImageEffectUtils.generateContrast(it, bitmap ?: return@execute, this.curContrast)
                        if (type == TYPE_APPLY) {
                            this.bitmap = newBitmap
                        }
                        requireView().findViewById<ImageView>(R.id.iv_fragment_img).post {
                            requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(newBitmap)
                        }
                    }
                }
            }
            TYPE_RESET -> {
                requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * 实时刷新bitmap
     */
    private fun refreshBimapAfterChangeColorMatrix() {
        if (this.bitmap == null) return
        val colorMatrix = ColorMatrix()
        // The saturation matrix is applied first, then the brightness offset, then dMatrix.
        colorMatrix.postConcat(this.cMatrix)
        colorMatrix.postConcat(this.lMatrix)
        colorMatrix.postConcat(this.dMatrix)
        // The output is RGB_565, so it has no alpha. It is only displayed, and bitmap itself is
        // not replaced.
        var resultBitmap = Bitmap.createBitmap(this.bitmap!!.width, this.bitmap!!.height, Bitmap.Config.RGB_565)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(this.bitmap, 0F, 0F, paint)
        requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(resultBitmap)
    }

    /**色彩**/
    fun blank(type: Int) {
        bitmap?.let {
            when (type) {
                TYPE_APPLY -> {
                    bitmap = generateBlank()
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                }
                TYPE_RESET -> {
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(bitmap)
                }
                TYPE_NORMAL -> {
                    var newBit = generateBlank()
                    requireView().findViewById<ImageView>(R.id.iv_fragment_img).setImageBitmap(newBit)
                }
            }
        }
    }

    private fun generateBlank(): Bitmap {
        // These are the ImageView's measured size. If it has not been measured yet, they are 0 and
        // createBitmap throws.
        val maxHeight = requireView().findViewById<ImageView>(R.id.iv_fragment_img).measuredHeight
        val maxWidth = requireView().findViewById<ImageView>(R.id.iv_fragment_img).measuredWidth
        val newBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.RGB_565)

        // Example: a 1000x500 bitmap in a 1080x1920 view gives times = min(1.08, 3.84) = 1.08. The
        // scaled image is 1080x540, drawn at top offset (1920-540)/2 = 690 on white.
        val times = getScaleValue(this.bitmap!!.width, this.bitmap!!.height, maxWidth, maxHeight)
        val rgbBitmap = Bitmap.createBitmap(this.bitmap!!, 0, 0, this.bitmap!!.width, this.bitmap!!.height,
                Matrix().apply {
                    setScale(times, times)
                }, true)
        val cWidth: Float = rgbBitmap?.width?.toFloat() ?: 0F
        val cHeight: Float = rgbBitmap?.height?.toFloat() ?: 0F

        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(rgbBitmap, (maxWidth - cWidth) / 2, (maxHeight - cHeight) / 2, Paint())
        return newBitmap
    }

    /**
     * The smaller of the two side ratios, so the whole image fits. The result may be below 1, so a
     * larger image is shrunk as well as a smaller one enlarged. Example: 500x250 into 1000x800
     * gives 2.0.
     */
    private fun getScaleValue(srcWidth: Int, srcHeight: Int, maxWidth: Int, maxHeight: Int): Float {
        return Math.min(maxWidth.toFloat() / srcWidth, maxHeight.toFloat() / srcHeight)
    }


    fun save(block: (String) -> Unit) {
        // A gif url is passed back as it is, so no edits or stickers are saved for it.
        if (url.endsWith(".gif")) {
            block.invoke(url)
            return
        }
        clearControlBorder()
        ThreadPoolManager.execute {
            val container = requireView().findViewById<FrameLayout>(R.id.fl_container)
            val newBit = container.getBitmapFromView()
            // If either the capture or bitmap is missing, the callback gets an empty string.
            if (newBit == null || bitmap == null) {
                block.invoke("")
                return@execute
            }
            val oWidth = newBit.width
            val oHeight = newBit.height
            // The capture is trimmed to bitmap's aspect ratio, centred. For example, a 1080x1920
            // capture with a 1000x500 bitmap gives times 2 and height 540, so the region 1080x540
            // starting at y = 690 is saved.
            val times = bitmap!!.width.toFloat() / bitmap!!.height.toFloat()
            if (times > 1) {
                val width = oWidth
                val height = (width / times).toInt()
                if (height < oHeight) {
                    val tBit = Bitmap.createBitmap(newBit, 0, (oHeight - height) / 2, width, height)
                    // The file name is the current time in milliseconds and the page. A null path is reported
                    // as an empty string.
                    val paths = bitmap2File(tBit, "${Date().time}_${hashCode()}", Config.TEMP)
                    block.invoke(paths ?: "")
                    return@execute
                }
            } else {
                val height = oHeight
                val width = (height * times).toInt()
                // When the computed side is not smaller than the capture, the whole capture is
                // saved below.
                if (width < oWidth) {
                    val tBit = Bitmap.createBitmap(newBit, (oWidth - width) / 2, 0, width, height)
                    val paths = bitmap2File(tBit, "${Date().time}_${hashCode()}", Config.TEMP)
                    block.invoke(paths ?: "")
                    return@execute
                }
            }
            // The callback runs on the pool thread.
            val paths = bitmap2File(newBit, "${Date().time}_${hashCode()}", Config.TEMP)
            block.invoke(paths ?: "")
        }
    }

}
