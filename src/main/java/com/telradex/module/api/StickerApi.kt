/*
 * Declares sticker calls: adding, deleting, collecting and pulling sticker lists through
 * callbacks. It also declares synchronous category queries that return category names,
 * sub-categories and StickerItem sets grouped in nested ArrayMaps. initSticker takes a Context and
 * a fileName.
 */
package com.telradex.module.api

import android.content.Context
import android.util.ArrayMap
import com.telradex.data.entity.Sticker
import com.telradex.view.fragment.StickerStoreFragment

interface StickerApi {

    fun addStickers(urls: ArrayList<String>, block: (serverConde: String, stickers: List<Sticker>?) -> Unit)

    fun delSticker(sids:List<String>,block: (error:String) -> Unit)

    fun fetchStickerCategory():List<String>

    fun fetchCurrentSelectedCategory():String

    fun fetchSubStickerCategory(category: String):List<String>

    /**
     * Returns a StickerItem type nested in StickerStoreFragment, which ties this interface to that
     * view class.
     */
    fun fetchStickersByCategory(category:String,subCategory:String): StickerStoreFragment.StickerItem

    /**
     * The result has two levels of ArrayMap keyed by String, ending in StickerItem values.
     */
    fun fetchStickerItemSets():ArrayMap<String,ArrayMap<String, StickerStoreFragment.StickerItem>>

    fun initSticker(ctx: Context,fileName:String)

    fun collectSticker(sid: String = "", surl: String, block: (String, Sticker?) -> Unit)

    fun pullStickersList(block: (String, List<Sticker>?) -> Unit)
}
