/*
 * Keeps one bitmap per resource id in a process-wide cache and fills each entry on its first
 * request. getBitmapByResId looks in the cache and on a miss calls decodeOrDraw, which first tries
 * BitmapFactory and otherwise draws the drawable onto a new ARGB_8888 bitmap.
 */
package com.telradex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.SparseArray

import java.lang.ref.WeakReference

object BitmapManager {

    /**
     * Keyed by resource id; nothing here removes entries, so cached bitmaps stay for the life of
     * the process.
     */
    private val cacheIconBitmap = SparseArray<Bitmap>()

    fun getBitmapByResId(ctx: Context, resId: Int): Bitmap {
        if (cacheIconBitmap.get(resId) == null) {
            val weakRef = WeakReference(ctx)
            // A resource that cannot be decoded directly is drawn into a new bitmap.
            cacheIconBitmap.put(resId, decodeOrDraw(weakRef.get()!!, resId))
        }
        return cacheIconBitmap.get(resId)
    }

    private fun decodeOrDraw(ctx: Context, resId: Int): Bitmap {
        // decodeResource returns null for resources that are not raster images, such as vector
        // drawables, which then take the drawing path below.
        BitmapFactory.decodeResource(ctx.resources, resId)?.let { return it }
        val drawable = ctx.resources.getDrawable(resId, ctx.theme)
        // Each size is raised to at least 1 because a drawable without an intrinsic size reports
        // -1, and createBitmap rejects sizes that are not positive.
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

}
