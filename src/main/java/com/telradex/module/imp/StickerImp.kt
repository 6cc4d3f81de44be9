/*
 * Keeps the app's sticker data in two forms: a local catalog read from an XML file unpacked from
 * assets, and a remote collection reached over HTTP. initSticker must run before the local fetch
 * methods, because it unpacks the archive when needed and then fills cacheStickers, the map all of
 * them read. The network methods call paths under Config.HOST and split each response with
 * GeneralImp.analysisServer. When the code is CODE_200, they decode the payload with Gson. A
 * failed request reaches the callback as CODE_SERVER_BUSY, with null data where the callback takes
 * data.
 */
package com.telradex.module.imp

import android.content.Context
import android.util.ArrayMap

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.Sticker
import com.telradex.extension.exception
import com.telradex.extension.unZipAssets
import com.telradex.module.api.StickerApi
import com.telradex.module.tools.http
import com.telradex.view.fragment.StickerStoreFragment

import java.io.File

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Attr
import org.w3c.dom.Element

object StickerImp: StickerApi {

    /**
     * Maps each category name to a map of sub-category name to StickerItem. Only prepareCache
     * writes to it, and it only adds or replaces entries, so calling initSticker again merges into
     * what is already cached.
     */
    private var cacheStickers = ArrayMap<String, ArrayMap<String, StickerStoreFragment.StickerItem>>()
    val LOCAL_STICKER_PATH = "/data/data/com.telradex/Stickers/"


    override fun initSticker(ctx: Context, fileName: String) {

        val file = File("/data/data/com.telradex/Stickers")

        // The archive is unpacked when the directory is missing or has no entries; an existing
        // non-empty directory is left untouched.
        if (file.exists()==true){
            val ss = file.list()
            //if this directory is empty,unzip
            if (ss.size == 0){
                ctx.unZipAssets(fileName, "/data/data/com.telradex")
            }
        }else{
            ctx.unZipAssets(fileName, "/data/data/com.telradex")
        }

        //cache stickers in memory
        prepareCache(ctx)
    }

    override fun fetchSubStickerCategory(category: String): List<String> {
        var subCategory = cacheStickers[category]
        return subCategory?.keys?.toList() ?: emptyList()

    }

    /**
     * Returns the live cache map itself, not a copy, so callers see entries added later.
     */
    override fun fetchStickerItemSets() = cacheStickers

    //generate sticker caches
    private fun prepareCache(ctx:Context){

            // Reads stickers.xml through DOM as three tiers: category elements with a Name
            // attribute, sub-category elements with Name and Folder attributes, and leaf elements
            // with a File attribute.
            exception {
                val  file = File("/data/data/com.telradex/Stickers/stickers.xml")
                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                val doc = dBuilder.parse(file)
                val rootElement = doc.documentElement as Element

                for (index in 0 until rootElement.childNodes.length) {
                    // Text and whitespace nodes between tags have null attributes, so this check
                    // skips everything except elements, at each of the three tiers.
                    if (rootElement.childNodes.item(index).attributes != null) {
                        val firsTier = rootElement.childNodes.item(index)

                        val category = (firsTier.attributes.getNamedItem("Name") as Attr).value

                        if (!cacheStickers.containsKey(category)){
                            cacheStickers.put(category, ArrayMap<String, StickerStoreFragment.StickerItem>() )
                        }

                    //process second tier
                    for (index2 in 0 until firsTier.childNodes.length) {
                        if (firsTier.childNodes.item(index2).attributes != null) {
                            val secondTier = firsTier.childNodes.item(index2)

                            // A missing Name or Folder attribute becomes an empty string.
                            // Sub-categories without a Name therefore all share the "" key.
                            val subCategory = (secondTier.attributes.getNamedItem("Name") as Attr?)?.value ?: ""
                            val stickerName = (secondTier.attributes.getNamedItem("Folder") as Attr?)?.value ?: ""

                            // This placeholder is always overwritten by the put at the end of this
                            // loop body. If two sub-category elements share a Name, only the files
                            // of the later one remain.
                            if (!cacheStickers[category]!!.containsKey(subCategory) ){
                                cacheStickers[category]!!.put(subCategory, StickerStoreFragment.StickerItem("", "", ArrayList<String>()) )
                            }

                            val stickers = StickerStoreFragment.StickerItem(subCategory, stickerName, ArrayList<String>())
                            //process third tier
                            for (index3 in 0 until secondTier.childNodes.length) {
                                val thirdTier = secondTier.childNodes.item(index3)

                                val attributes = thirdTier.attributes

                                if (attributes != null) {
                                    // Each leaf element must carry a File attribute. File names
                                    // are appended in document order.
                                    val fileName = (attributes.getNamedItem("File") as Attr).value
                                    stickers.stickers.add(fileName)
                                }

                            }

                            cacheStickers[category]!!.put(subCategory,stickers)

                        }
                    }
                }
            }
        }
    }



    override fun fetchStickerCategory(): List<String> {

        val catrgory = cacheStickers.keys.toList()

        return catrgory
    }


    override fun fetchStickersByCategory(category: String, subCategory: String): StickerStoreFragment.StickerItem {
        val item = cacheStickers[category]?.get(subCategory)

        // An unknown category or sub-category yields a new StickerItem from its no-argument
        // constructor instead of null.
        return item  ?:StickerStoreFragment.StickerItem()
    }


    override fun fetchCurrentSelectedCategory(): String {
        return ""
    }

    override fun addStickers(urls: ArrayList<String>, block: (serverConde: String, stickers: List<Sticker>?) -> Unit) {
        http {
            url = Config.HOST + "/sticker/create"
            // The whole list travels as one JSON text under "urls". For example, the list a, b is
            // sent as ["a","b"].
            params = mapOf("urls" to Gson().toJson(urls))
            method = "post"

            onSuccess { resultStr ->

                val (code, value) = GeneralImp.analysisServer(resultStr, "stickers")
                var stickers: List<Sticker>? = null

                if (ServerCodeType.CODE_200 == code){
                    stickers = Gson().fromJson(value, object :  TypeToken<List<Sticker>>(){}.type)
                }

                block(code, stickers)
            }

            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }

        }
    }

    override fun collectSticker(sid: String, surl: String, block: (String, Sticker?) -> Unit) {

        http {
            url = Config.HOST + "/sticker/collect"
            params = mapOf("sid" to sid, "url" to surl)
            method = "post"

            onSuccess { string ->
                val (code, value) = GeneralImp.analysisServer(string, "sticker")
                var sticker: Sticker? = null

                if (ServerCodeType.CODE_200 == code){
                    sticker = Gson().fromJson(value, Sticker::class.java)
                }

                block(code, sticker)
            }

            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }

        }

    }

    override fun delSticker(sids: List<String>, block: (String) -> Unit) {

        http {
            url = Config.HOST + "/sticker/uncollect"
            // The ids are sent as a single JSON array string. Only the code is taken from the
            // response and passed on.
            params = mapOf("sids" to Gson().toJson(sids))
            method = "post"

            onSuccess {

                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail { block(ServerCodeType.CODE_SERVER_BUSY) }

        }

    }

    //pull a new sticker list from remote server
    override fun pullStickersList(block: (String, List<Sticker>?) -> Unit) {

        http {

            url = Config.HOST + "/sticker/my_collection"
            method = "get"

            onSuccess {

                val (code, value) = GeneralImp.analysisServer(it, "stickers")
                var sList: List<Sticker>? = null

                if (ServerCodeType.CODE_200 == code) {

                    val list = Gson().fromJson<List<Sticker>>(value, object : TypeToken<List<Sticker>>(){}.type)
                    // Each decoded item is rebuilt from just its sid and its url passed through
                    // OssImp.getCompableUrl, so the callback receives the converted URLs.
                    sList = list.map { Sticker(it.sid, OssImp.getCompableUrl(it.url)) }
                }

                block(code, sList)
            }

            onFail { block(ServerCodeType.CODE_SERVER_BUSY, null) }
        }

    }

}
