/*
 * Watches SMS content changes and reads the newest inbox message. If that message contains a fixed
 * marker string, it extracts the first six-digit run and posts it to the supplied Handler.
 */
package com.telradex.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler

import java.util.regex.Matcher
import java.util.regex.Pattern

class SMSContentObserver(context: Context, handler: Handler?) : ContentObserver(handler) {
    /**
     * Counts the changes that found an inbox row; after 10, the inbox is still queried but no
     * longer read.
     */
    private var index = 0
    private val ctx = context
    private var code = ""
    private val handle = handler

    @SuppressLint("Recycle")
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        // Changes reported on the raw URI are ignored and trigger no query.
        if (uri.toString() == "content://sms/raw") {
            return
        }
        val inboxUri = Uri.parse("content://sms/inbox")
        // Sorting by date descending makes moveToFirst land on the newest message.
        val cursor: Cursor? = ctx.contentResolver.query(inboxUri, null, null, null, "date desc")
        if (cursor != null && index < 10) {
            if (cursor.moveToFirst()) {
                index++
                val senderObj = cursor.getString(cursor.getColumnIndex("address"))
                //取得短信内容
                val content: String = cursor.getString(cursor.getColumnIndex("body"))
                //获取验证码
                if (!content.contains("\u79d8\u56fe")) return //此处根据自己的app名称而定
                // In "code 123456 sent", group(0) is "123456"; a longer digit run yields only its
                // first six digits.
                var patternCoder = "(\\d{6})"
                val pattern: Pattern = Pattern.compile(patternCoder)
                val matcher: Matcher = pattern.matcher(content)
                if (matcher.find()) {
                    code = matcher.group(0)
                    // The handler passed to the constructor must be non-null here, or this line
                    // throws.
                    handle!!.obtainMessage(666, code).sendToTarget()
                    cursor.close()

                }
            }
        }
        cursor!!.close()

    }
}
