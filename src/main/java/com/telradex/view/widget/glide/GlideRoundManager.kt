package com.telradex.view.widget.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Transformations of the thumbnails in the moments lists: a centre crop, then round corners, and
 * for paid content the viewer has not bought a heavy blur that hides it.
 */
object GlideRoundManager {

    /** Centre crop to the target size; needs no Context (it draws into new bitmaps). */
    val centerCrop: BitmapTransformation = CenterCrop(BitmapPoolAdapter())

    /**
     * Round corners of radiusDp, blurred with blurRadius when needBlur is set.
     */
    @JvmOverloads
    fun getGlideRoundTransform(context: Context, radiusDp: Int, needBlur: Boolean, blurRadius: Int = 16): BitmapTransformation =
            RoundBlurTransform(context, radiusDp, needBlur, blurRadius)

    private class RoundBlurTransform(context: Context, radiusDp: Int, private val needBlur: Boolean, private val blurRadius: Int) : BitmapTransformation(context) {

        private val radius = context.resources.displayMetrics.density * radiusDp

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val source = if (needBlur) blur(toTransform, blurRadius) else toTransform
            return GlideRoundTransform.roundCorners(pool, source, radius)
        }

        override fun getId(): String = "GlideRoundManager(radius=$radius,blur=${if (needBlur) blurRadius else 0})"
    }

    /**
     * Box blur: the bitmap is shrunk by a quarter per side first (which blurs too), blurred with
     * three passes of a box of blurRadius / 4, and scaled back up.
     */
    private fun blur(source: Bitmap, blurRadius: Int): Bitmap {
        val scale = 4
        val width = Math.max(1, source.width / scale)
        val height = Math.max(1, source.height / scale)
        val small = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val radius = Math.max(1, blurRadius / scale)
        repeat(3) {
            boxBlur(pixels, width, height, radius, true)
            boxBlur(pixels, width, height, radius, false)
        }
        val blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        blurred.setPixels(pixels, 0, width, 0, 0, width, height)
        return Bitmap.createScaledBitmap(blurred, source.width, source.height, true)
    }

    /** One pass of a box blur along the rows (horizontal) or the columns. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = Math.max(0, i - radius)
                val to = Math.min(length - 1, i + radius)
                for (k in from..to) {
                    val p = line[k]
                    a += p ushr 24; r += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff
                }
                val n = to - from + 1
                pixels[if (horizontal) l * width + i else i * width + l] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }
}
