/*
 * Fetches GIF labels, search results and hot GIFs through a lazily built model, passes each
 * request through dealObservable and reports success or error to the view, tagged with its
 * contract type code; only the search keeps the Disposable that dealObservable returns.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.mvp.contract.GifContract
import com.telradex.mvp.model.GifModel
import io.reactivex.disposables.Disposable

class GifPresenter :BasePresenter<GifContract.View>(),GifContract.Presenter{
    val gifModel by lazy { GifModel() }

    override fun fetchGifLabels(token: String, data: String) {
        dealObservable(gifModel.fetchGifLabels(token,data),view){
            // An empty data list reaches the view as an error with an empty message.
            if(it.data.isNotEmpty()){
                view?.success(GifContract.TYPE_FETCH_GIF_LABELS,it.data)
            }else{
                view?.error(GifContract.TYPE_FETCH_GIF_LABELS,"")
            }
        }
    }

    /** The search on its way: a newer one (the next key typed) drops its answer. */
    private var search: Disposable? = null

    override fun searchGif(token: String, data: String) {
        search?.dispose()
        search = dealObservable(gifModel.searchGif(token,data),view){
            if (it.data.isNotEmpty()){
                view?.success(GifContract.TYPE_SEARCH_GIF,it.data)
            }else{
                view?.error(GifContract.TYPE_SEARCH_GIF,"")
            }
        }
    }

    override fun fetchHotGif(token: String, data: String) {
        dealObservable(gifModel.fetchHotGif(token,data),
                view){
            // Hot GIFs are judged by a null error_code, not by non-empty data, so an empty list
            // still counts as success.
            if (it.error_code == null){
                view?.success(GifContract.TYPE_FETCH_HOT_GIF,it.data)
            }else{
                view?.error(GifContract.TYPE_FETCH_HOT_GIF,"")
            }
        }
    }

}
