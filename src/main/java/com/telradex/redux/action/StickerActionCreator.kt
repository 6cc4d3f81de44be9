/*
 * Dispatches sticker list, collect, add, delete and refresh-notice actions typed by StickerReduce
 * constants. Each action is built inline in one expression and always carries a "tag" key.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.data.entity.Sticker
import com.telradex.redux.reduce.StickerReduce

object StickerActionCreator : ActionCreator() {

    fun pullStickerList(tag:String = ""){
        dispatch(Action(StickerReduce.ACTION_PULL_STICKER_LIST, hashMapOf("tag" to tag)))
    }

    /**
     * All three arguments have defaults, so a call with none sends empty "surl" and "sid" values.
     * The url argument is stored under the key "surl".
     */
    fun collectSticker(url:String = "" ,sid:String ="",tag: String = ""){
        dispatch(Action(StickerReduce.ACTION_COLLECT_STICKER, hashMapOf("surl" to url,"tag" to tag,"sid" to sid)))
    }

    fun addStickersByUrls(urls:ArrayList<String> ,tag: String = ""){
        dispatch(Action(StickerReduce.ACTION_ADD_STICKERS, hashMapOf("urls" to urls,"tag" to tag)))
    }

    /**
     * The id list and the Sticker objects are sent together, under "uids" and "delStickers",
     * without being compared against each other.
     */
    fun delSticker(uids: List<String>,delStickers: List<Sticker>,tag: String = ""){
        dispatch(Action(StickerReduce.ACTION_DEL_STICKERS, hashMapOf("uids" to uids,"delStickers" to delStickers,"tag" to tag)))
    }

    fun noticeStickerRefresh(tag: String = ""){
        dispatch(Action(StickerReduce.ACTION_NOTICE_STICKER_REFREASH, hashMapOf("tag" to tag)))
    }

}
