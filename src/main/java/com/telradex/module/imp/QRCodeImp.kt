/*
 * Generates QR code bitmaps off the main thread and decodes scanned QR payloads into a typed
 * result. generateBitmap encodes on the ThreadPoolManager pool and posts the finished bitmap back
 * to the main looper. parse runs synchronously on the caller's thread.
 */
package com.telradex.module.imp

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.telradex.data.entity.QRParseResult
import com.telradex.module.api.QRCodeApi
import com.telradex.module.tools.ThreadPoolManager
import tech.wangjie.qrcodetools.QRCodeEncoder

object QRCodeImp : QRCodeApi {
    override fun generateBitmap(data: String, size: Int, mBitmap: Bitmap?, block: (Bitmap) -> Unit) {
        ThreadPoolManager.execute {
            // The requested size only applies when a center image is given
            val newSize = if (mBitmap == null) 500 else size
            val builder = QRCodeEncoder.Builder()
                .width(newSize)
                .height(newSize)
                .paddingPx(0)
                .marginPt(3)

            if (mBitmap != null) {
                builder.centerImage(mBitmap)
            }

            val qrBitmap = builder.build().encode(data)

            // Posting to the main looper makes block run on the UI thread, so callers receive the
            // bitmap there.
            Handler(Looper.getMainLooper()).post {
                block(qrBitmap)
            }
        }
    }

    override fun parse(data: String): QRParseResult {
        try {
            // A payload that is not valid Base64 makes decode throw, which falls through to the
            // unknown result below.
            val rawUrl = String(Base64.decode(data, Base64.DEFAULT))

            if (rawUrl.startsWith("telradex://")) {
                val url = rawUrl.substring("telradex://".length)
                val result = url.split("/")

                return if (result[0] == "user") {
                    QRParseResult(true, "user", result[1])
                } else if (result[0] == "group") {
                    QRParseResult(true, "group", result[1])
                } else if (rawUrl.contains("QRCode")) {
                    QRParseResult(true, "web", result[1])
                } else {
                    QRParseResult(false, "", "")
                }
            } else {
                return QRParseResult(false, "", "")
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            return QRParseResult(false, "unknown", data)
        }
    }
}
