package com.telradex.api

import com.telradex.data.config.Config

/**
 * The object's initializer runs once, on first access.
 */
object UriConstant {
    /**
     * This is a fixed plain-http address on a separate host and is not taken from Config; with the
     * system property telradex.host set it is the path /gif51/ on that server.
     * GifService paths have no leading "/", so they are appended after this base's path.
     */
    val BASE_GIF_URL = System.getProperty("telradex.host")?.let { "$it/gif51/" } ?: "http://open.51gif.com/api/"

    /**
     * The literal is only the starting value. The private setter leaves the init block as the only
     * place that can change it.
     */
    var BASE_URL = "https://api.sample-app.example"
        private set


    /**
     * Initializers run in declaration order, so this assignment always overrides the literal above
     * before any caller can read BASE_URL.
     */
    init {
        // 实际地址由配置决定
        BASE_URL = Config.HOST
    }
}
