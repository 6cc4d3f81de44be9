package com.telradex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray

import java.lang.ref.WeakReference

object BitmapManager {

    /**
     * Process-wide cache keyed by resource id; entries are never removed.
     */
    private val cacheIconBitmap = SparseArray<Bitmap>()

    /**
     * The context is only read on a cache miss; later calls ignore it.
     */
    fun getBitmapByResId(ctx: Context, resId: Int): Bitmap {
        if (cacheIconBitmap.get(resId) == null) {
            val weakRef = WeakReference(ctx)
            // A null decode stores null, so the same id is decoded again next time.
            cacheIconBitmap.put(resId, BitmapFactory.decodeResource(weakRef.get()!!.resources, resId))
        }
        return cacheIconBitmap.get(resId)
    }

}
