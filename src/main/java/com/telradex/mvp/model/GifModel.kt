/*
 * Exposes three gif-service calls: hot gifs, labels and search. Each forwards its token and data
 * arguments unchanged and passes the resulting Observable through dealComposeToMain.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class GifModel {
    fun fetchHotGif(token: String, data: String): Observable<GifWrapper> =
        RetrofitManager.gifService.fetchHotGif(token, data).dealComposeToMain()

    /**
     * Unlike the other two calls, this one yields plain label strings rather than Gif items.
     */
    fun fetchGifLabels(token: String, data: String): Observable<GifLabelsWrapper> =
        RetrofitManager.gifService.fetchGifLabels(token, data).dealComposeToMain()

    fun searchGif(token: String, data: String): Observable<GifWrapper> =
        RetrofitManager.gifService.searchGif(token, data).dealComposeToMain()
}
