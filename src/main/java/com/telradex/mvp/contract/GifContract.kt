/*
 * Declares a view and a presenter whose three GIF calls, for hot items, labels and search, each
 * take a token and a data string, plus one integer code per call.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

interface GifContract {
    interface View: IBaseView

    interface Presenter: IPresenter<View> {
        fun fetchHotGif(token: String,data: String)
        fun fetchGifLabels(token: String,data: String)
        fun searchGif(token: String,data: String)
    }

    companion object {
        const val TYPE_FETCH_HOT_GIF = 1
        const val TYPE_FETCH_GIF_LABELS = 2
        const val TYPE_SEARCH_GIF = 3
    }
}
