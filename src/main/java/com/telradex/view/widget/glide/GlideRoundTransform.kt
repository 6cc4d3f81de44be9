package com.telradex.view.widget.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide transformation that rounds the image's corners; radius in dp.
 */
class GlideRoundTransform @JvmOverloads constructor(context: Context, radiusDp: Int = 4) : BitmapTransformation(context) {

    private val radius = context.resources.displayMetrics.density * radiusDp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            roundCorners(pool, toTransform, radius)

    override fun getId(): String = "GlideRoundTransform(radius=$radius)"

    companion object {
        internal fun roundCorners(pool: BitmapPool, source: Bitmap, radius: Float): Bitmap {
            val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
                    ?: Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            result.eraseColor(0)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
            return result
        }
    }
}
