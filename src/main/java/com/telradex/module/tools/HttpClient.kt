/*
 * Keeps one shared OkHttp client with 30-second connect and read timeouts, and builds request
 * builders that already carry the stored user token and the app's identity headers.
 */
package com.telradex.module.tools

import android.annotation.SuppressLint
import com.telradex.base.android.App
import com.telradex.data.config.Config
import com.telradex.extension.getVersionCode
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object HttpClient {
    val client: OkHttpClient
        get() = okclient

    private val okclient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Each read returns a new builder, because getUserToken gives an empty string when no token is
     * saved, the !! throws only when Preferences.setup has not run.
     */
    val requestBuilder
        @SuppressLint("MissingPermission") get() =
        Request.Builder().addHeader("token", Preferences.getUserToken()!!)
            .addHeader("user-agent", "android")
            .addHeader("X-random", Config.randomStr)
            .addHeader("server-version", Config.SERVER_VERSION)
            .addHeader("version", App.instance?.getVersionCode())

}
