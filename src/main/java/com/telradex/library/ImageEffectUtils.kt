package com.telradex.library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import java.util.Random

/**
 * Effects of the image editor. Each returns a new bitmap and leaves the given one as it is.
 */
object ImageEffectUtils {

    /**
     * Grain: every pixel is brightened or darkened by a random amount of up to factor (0 to 1) of
     * the full range.
     */
    fun generateNoise(bitmap: Bitmap, factor: Float): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val amplitude = (255 * factor.coerceIn(0f, 1f)).toInt()
        if (amplitude > 0) {
            val random = Random()
            for (i in pixels.indices) {
                val p = pixels[i]
                val noise = random.nextInt(amplitude * 2 + 1) - amplitude
                val r = ((p shr 16 and 0xff) + noise).coerceIn(0, 255)
                val g = ((p shr 8 and 0xff) + noise).coerceIn(0, 255)
                val b = ((p and 0xff) + noise).coerceIn(0, 255)
                pixels[i] = (p and -0x1000000) or (r shl 16) or (g shl 8) or b
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** The bitmap mirrored left to right. */
    fun getFlihpeizontal(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Contrast around mid grey: 1 leaves the image as it is, 0 makes it flat grey. */
    @Suppress("UNUSED_PARAMETER")
    fun generateContrast(context: Context, bitmap: Bitmap, contrast: Float): Bitmap {
        val translate = 128f * (1f - contrast)
        val colorMatrix = ColorMatrix(floatArrayOf(
                contrast, 0f, 0f, 0f, translate,
                0f, contrast, 0f, 0f, translate,
                0f, 0f, contrast, 0f, translate,
                0f, 0f, 0f, 1f, 0f))
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}
