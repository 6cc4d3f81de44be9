/*
 * Builds the lists a sticker panel shows: the user's favourite stickers fetched from the server,
 * the emoji file names from EmojiManager, and three fixed sets of sticker URLs built from
 * OssImp.getOSSHost and Config paths. initEmojiStickerData rebuilds the favourites on every call
 * but refills the fixed sets only when one of them has an unexpected size. All five lists go to
 * the callback after the server request answers. getStickerUrl maps a catalog and sticker name
 * back to one of these URLs, so the fixed sets must be filled first.
 */
package com.telradex.view.activity.session.function.stickerManager

import com.telradex.R
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.Sticker
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.StickerImp
import java.io.Serializable

object StickerManager {
    /**
     * Cleared and refilled on each initEmojiStickerData call; the same list object goes to the
     * callback, so holders see later rebuilds.
     */
    var stickerListFAV = ArrayList<Serializable>()
    private var emojiList = ArrayList<String>()
    private val stickerListCock = ArrayList<String>()// annimojis_catalog
    private val stickerListBear = ArrayList<String>()// Bear
    private val stickerListRabbit = ArrayList<String>()//Rabbit
    interface callBack {
        fun onSuccess(stickerListFAV: ArrayList<Serializable>, emojiList: ArrayList<String>, stickerListCock: ArrayList<String>, stickerListBear: ArrayList<String>, stickerListRabbit: ArrayList<String>)
    }

    /**
     * Set when the fixed lists were cleared and must be refilled; initSystemEmojisStickers gets it
     * as a parameter and resets this field after refilling.
     */
    private var refreashSysEmoji = false
    /**
     * 初始化Emoji表情
     */
    fun initEmojiStickerData(listener:callBack) {
        // The sizes match the loop counts in initSystemEmojisStickers plus 125 emoji names. After
        // a refill emojiList is EmojiManager's own list, so clearing it also empties the names
        // there and getEmojiNames reloads them.
        if (emojiList.size!=125||stickerListCock.size != 48 || stickerListBear.size != 40 || stickerListRabbit.size != 20) {
            emojiList.clear()
            stickerListCock.clear()
            stickerListBear.clear()
            stickerListRabbit.clear()
            refreashSysEmoji=true
        }
        stickerListFAV.clear()
        // The first cell opens the custom stickers' manager (SessionActivity), which drops it from its own list.
        stickerListFAV.add(Sticker("", "${R.drawable.chat_icon_add}"))
        // The callback continues on any result code: a failed or empty response leaves only the
        // add cell, and the listener is only called from within this callback.
        StickerImp.pullStickersList { code, list ->
            if (code == ServerCodeType.CODE_200) {
                if(!list.isNullOrEmpty()){
                    // Each server sticker is copied with its url passed through
                    // OssImp.getCompableUrl, leaving the received objects unchanged.
                    stickerListFAV.addAll(list.map { it.copy(url= OssImp.getCompableUrl(it.url)) })//兼容url
                }
            }
            initSystemEmojisStickers(refreashSysEmoji,listener)
        }
    }

    private fun initSystemEmojisStickers(refreashSysEmoji: Boolean, listener: callBack){
        if(refreashSysEmoji){
            emojiList = EmojiManager.getEmojiNames()
            //初始化48个哭脸数据
            for (i in 1..48) {
                // Builds three-digit numbers: i = 7 gives "ajmd007.png", i = 12 gives
                // "ajmd012.png", appended to host plus Config.COCKPATH.
                val str: String = if (1 <= i && 9 >= i) {
                    "ajmd00"
                } else {
                    "ajmd0"
                }
                // Inserting at i - 1 into the cleared list equals appending, so index i - 1 holds
                // sticker number i, which getStickerUrl relies on.
                stickerListCock.add((i - 1),"${OssImp.getOSSHost()}${Config.COCKPATH}" + str + i + ".png")
            }
            //初始化20个兔子数据
            for (i in 1..20) {
                val str: String = if (1 <= i && 9 >= i) {
                    "lt00"
                } else {
                    "lt0"
                }
                stickerListRabbit.add((i - 1),"${OssImp.getOSSHost()}${Config.RABBITPATH}" + str + i + ".png")
            }
            //初始化40个熊数据
            for (i in 1..40) {
                val str: String = if (1 <= i && 9 >= i) {
                    "xxy00"
                } else {
                    "xxy0"
                }
                stickerListBear.add((i - 1),"${OssImp.getOSSHost()}${Config.BEARPATH}" + str + i + ".png")
            }
            this.refreashSysEmoji = false
        }
        // Passes the live lists; a later refresh clears and refills the same sticker objects,
        // while emojiList is reassigned.
        listener.onSuccess(stickerListFAV, emojiList, stickerListCock, stickerListBear, stickerListRabbit)
    }

    /**
     * 获取图片绝对路径
     */
    fun getStickerUrl(catalog: String?, chartlet: String?): String {
        // Stays 1 when chartlet is null or its number can't be parsed, falling back to the
        // catalog's first sticker.
        var types = 1
        try {
            var type_pos = ""
            // Keeps only the last three characters and drops leading zeros: "ajmd012" gives "12",
            // "lt005" gives "5"; "000" leaves an empty string, so parseInt throws and types stays
            // 1.
            for (i in chartlet!!.indices) {
                val chr = chartlet[i]
                if (i >= chartlet.length - 3 && i < chartlet.length) {
                    if ("" == type_pos && chr == '0')
                        continue
                    type_pos = type_pos + chr
                }
            }
            types = Integer.parseInt("$type_pos")
        } catch (e: Exception) {
           LogImp.logException(e)
        }
        var path1 = ""
        if (catalog != null) {
            // Indexes with types - 1, outside the try, so the lists must already be filled and
            // types must lie within 1 to the list size; an unknown or null catalog gives "".
            path1 = when (catalog) {
                "ajmd" -> stickerListCock[types - 1]
                "lt" -> stickerListRabbit[types - 1]
                "xxy" -> stickerListBear[types - 1]
                else -> ""
            }
        }
        return path1
    }
}
