/*
 * Applies GPUImage filters to bitmaps, using the top activity from ActivityTaskStack as the
 * GPUImage context. filterImage applies a lookup-table filter and passes the result to the
 * listener within the same call. processSharpen applies a sharpen filter and returns the result
 * directly.
 */
package com.telradex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.telradex.base.android.ActivityTaskStack

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter

class ImageEffect {

    companion object {
        fun filterImage(ctx: Context, bitmap: Bitmap, filter: Int, call: ImageUtils.OnDealListener) {
            val gpuImage = GPUImage(ActivityTaskStack.getTop())
            // The filter works on a mutable RGB_565 copy, not on the caller's bitmap.
            gpuImage.setImage(bitmap.copy(Bitmap.Config.RGB_565, true))
            val gpuImageLookupFilter = GPUImageLookupFilter()
            // The filter argument is a resource id, and the bitmap decoded from it becomes the
            // lookup table.
            val resId = BitmapFactory.decodeResource(ActivityTaskStack.getTop().resources, filter)
            gpuImageLookupFilter.setBitmap(resId)
            gpuImage.setFilter(gpuImageLookupFilter)
            call.onResult(gpuImage.bitmapWithFilterApplied)
        }

        fun processSharpen(inputBitmap: Bitmap, sharpenValue: Float): Bitmap? {
            val gpuImage = GPUImage(ActivityTaskStack.getTop())
            return gpuImage.run {

                setImage(inputBitmap)
                val gpuImageSharpenFilter = GPUImageSharpenFilter()
                gpuImageSharpenFilter.setSharpness(sharpenValue)
                setFilter(gpuImageSharpenFilter)
                val bitmap = bitmapWithFilterApplied
                bitmap
            }

        }
    }


    /**
     * Takes a source bitmap, a destination bitmap and a strength, and can only be called once its
     * native library has been loaded.
     */
    external fun nativeProcessDark(bitmap: Bitmap, newBitmap: Bitmap, strength: Float)
}
