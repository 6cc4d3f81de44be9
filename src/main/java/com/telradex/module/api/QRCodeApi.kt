/*
 * Declares QR bitmap generation, with size defaulting to 15 and a nullable mBitmap input, and
 * synchronous parsing of data into a QRParseResult.
 */
package com.telradex.module.api

import android.graphics.Bitmap
import com.telradex.data.entity.QRParseResult

interface QRCodeApi {
    //生成二维码
    fun generateBitmap(data: String, size: Int = 15, mBitmap: Bitmap?, block: (bmp: Bitmap) -> Unit)

    //解析 url 获得相应的 QRParseResult
    fun parse(data: String): QRParseResult
}
