package com.telradex.view.service.download

import com.telradex.module.tools.HttpClient
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * Download requests over the app's shared OkHttp client.
 */
object OkHttpManager {

    /**
     * A call for the whole resource, to be enqueued; its response tells the content length.
     */
    fun asyncCall(url: String): Call {
        return HttpClient.client.newCall(Request.Builder().url(url).build())
    }

    /**
     * Fetches bytes rangeStart to rangeEnd (both inclusive) of the resource, blocking.
     */
    fun syncResponse(url: String, rangeStart: Long, rangeEnd: Long): Response {
        val request = Request.Builder().url(url).addHeader("Range", "bytes=$rangeStart-$rangeEnd").build()
        return HttpClient.client.newCall(request).execute()
    }
}
