/*
 * Runs HTTP calls described by a small builder. http applies the caller's block to a fresh
 * Request, and execute hands it to the shared pool. On the worker thread the OkHttp request is
 * built, run synchronously and logged, and the outcome goes to one callback. Success gets the body
 * as a string; a thrown error goes to the timeout or failure handler, all on the pool thread.
 */
package com.telradex.module.tools

import com.telradex.module.imp.LogImp
import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * Holds one HTTP call and its three callbacks. Success and failure start as no-ops, so either
 * left unset is silently skipped; an unset timeout handler goes to the failure handler.
 */
class Request {
    internal var _success: (String) -> Unit = {}
    internal var _fail: (String) -> Unit = {}
    /**
     * The lambda reads _fail when it runs, so a handler set later through onFail still receives
     * this timeout message.
     */
    internal var _timeout: () -> Unit = { _fail("connect timed out") }

    var url: String? = null
    var method: String? = null
    var params: Map<String, Any>? = null
    var body: RequestBody? = null

    fun onSuccess(onSuccess: (String) -> Unit) {
        _success = onSuccess
    }

    fun onFail(onError: (String) -> Unit) {
        _fail = onError
    }

    fun onTimeOut(onTime: () -> Unit) {
        _timeout = onTime
    }

}

fun http(init: Request.() -> Unit) {
    val wraps = Request().apply(init)
    execute(wraps)

}

fun execute(wrap: Request) {
    ThreadPoolManager.execute(Runnable {
        try {
            val response = HttpClient.client.newCall(getRequestByMethod(wrap)).execute()
            val responseBody = response.body()!!.string()
            LogImp.logHttpResponse("${wrap.method}:${wrap.url} #params:${wrap.params} #data:${responseBody}")
            wrap._success(responseBody)
        } catch (e: Throwable) {
            // A timeout is recognised only by an exact message match; every other error is passed
            // on as its toString text.
            when (e.message) {
                "connect timed out" -> {
                    wrap._timeout()
                }
                else -> {
                    wrap._fail(e.toString())
                }
            }
        }

    })
}

fun getRequestByMethod(wrap: Request): okhttp3.Request? {
    val mFormBuilder = FormBody.Builder()
    wrap.params?.forEach { (key, value) ->
        mFormBuilder.add(key, value.toString())
    }

    val requestBuilder =  when(wrap.method?.toLowerCase()) {
            "get" -> {
               HttpClient.requestBuilder.url(wrap.url)
            }
            "post" -> {
               // A non-null params map wins over body: a map of "a" to 1 becomes the form field
               // a=1, and body is ignored.
               HttpClient.requestBuilder.url(wrap.url).post(if (wrap.params == null) wrap.body else mFormBuilder.build())
            }
            "put" -> {
               HttpClient.requestBuilder.url(wrap.url).put(if (wrap.params == null) wrap.body else mFormBuilder.build())
            }
            "delete" -> {
               HttpClient.requestBuilder.url(wrap.url).delete(wrap.body)
            }
            else -> {
                return null
            }
    }

    return requestBuilder.build()

}
