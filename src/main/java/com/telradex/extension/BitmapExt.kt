package com.telradex.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.telradex.data.config.Config
import com.telradex.module.imp.LogImp
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the bitmap as "<dir>/<name>.jpg" and returns that path, or null when it cannot be written.
 * The default folder is the app's own folder on external storage.
 */
fun Bitmap.bitmap2File(name: String, dir: String = Config.ROOT): String? {
    return try {
        val folder = File(dir)
        if (!folder.exists()) folder.mkdirs()
        val file = File(folder, "$name.jpg")
        FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 100, it) }
        file.absolutePath
    } catch (e: Exception) {
        LogImp.logException(e)
        null
    }
}

@JvmName("bitmap2FileOf")
fun bitmap2File(bitmap: Bitmap, name: String, dir: String = Config.ROOT): String? = bitmap.bitmap2File(name, dir)

/**
 * The largest centred square of the bitmap.
 */
fun cropCenterBitmap(bitmap: Bitmap): Bitmap {
    val side = minOf(bitmap.width, bitmap.height)
    return Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
}

fun Bitmap.rotateBitmap(degree: Int): Bitmap {
    if (degree % 360 == 0) return this
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

@JvmName("rotateBitmapOf")
fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap = bitmap.rotateBitmap(degree)

/**
 * The bitmap scaled to newWidth x newHeight pixels.
 */
fun Bitmap.zoomImage(newWidth: Float, newHeight: Float): Bitmap {
    val matrix = Matrix()
    matrix.postScale(newWidth / width, newHeight / height)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

@JvmName("zoomImageOf")
fun zoomImage(bitmap: Bitmap, newWidth: Float, newHeight: Float): Bitmap = bitmap.zoomImage(newWidth, newHeight)

/**
 * A blurred copy for backgrounds: the bitmap is shrunk to a quarter, box-blurred with the given
 * radius (1..25) horizontally and vertically, and scaled back up.
 */
fun Bitmap.getBlurBitmap(context: Context, radius: Int): Bitmap {
    val r = radius.coerceIn(1, 25)
    val w = maxOf(width / 4, 1)
    val h = maxOf(height / 4, 1)
    val small = Bitmap.createScaledBitmap(this, w, h, true)
    val pixels = IntArray(w * h)
    small.getPixels(pixels, 0, w, 0, 0, w, h)
    val tmp = IntArray(w * h)
    boxBlur(pixels, tmp, w, h, r, 1, w)
    boxBlur(tmp, pixels, h, w, r, w, 1)
    val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    out.setPixels(pixels, 0, w, 0, 0, w, h)
    return Bitmap.createScaledBitmap(out, width, height, true)
}

/**
 * One blur pass along lines of length len (step apart), lines being lineStep apart.
 */
private fun boxBlur(src: IntArray, dst: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
    for (line in 0 until lines) {
        val base = line * lineStep
        for (i in 0 until len) {
            var a = 0; var red = 0; var g = 0; var b = 0
            val from = maxOf(i - r, 0)
            val to = minOf(i + r, len - 1)
            for (k in from..to) {
                val c = src[base + k * step]
                a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            val n = to - from + 1
            dst[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }
}
