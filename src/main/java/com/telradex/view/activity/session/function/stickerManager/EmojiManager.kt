/*
 * Loads emoji tags and file names from the emoji XML resource and keeps the emoji images unpacked
 * from an asset zip under the app data directory. It answers lookups between position, tag and
 * file name, and returns scaled, cached bitmaps. Lookups that call init() first fill emojiTag and
 * emojiLists while they hold other than EMOJI_SIZE entries. getEmojiTagByPos and getEmojiBitmap
 * index both lists by the same position. The XML parser is opened once, when the object is first
 * touched, and init() advances it toward its end.
 */
package com.telradex.view.activity.session.function.stickerManager

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray
import com.telradex.R
import com.telradex.base.android.App
import com.telradex.extension.unZipAssets
import org.xmlpull.v1.XmlPullParser
import java.io.File

object EmojiManager {
    private val emojiId = ArrayList<String>()
    private val emojiTag = ArrayList<String>()
    private var type: Int
    /**
     * Shared by every init() call and only moves forward; type keeps its last event between calls.
     */
    private lateinit var xmlParser: XmlResourceParser
    /**
     * Keyed by emoji position; a cached bitmap is reused only while it is not recycled, whatever
     * width and height a later call asks for.
     */
    private val cacheEmojiBitmap: SparseArray<Bitmap> = SparseArray()
    /**
     * Holds only tags that were found, so a missing tag is searched again on every call.
     */
    private val cacheEmojiPosition = mutableMapOf<String, Int>()
    private val emojiLists = ArrayList<String>()
    private var EMOJI_SIZE = 125
    var unCompressEmojiPath = App.instance!!.applicationInfo.dataDir + "/Emojis"
    init {
        xmlParser = App.instance!!.resources.getXml(R.xml.emoji)
        type = xmlParser.eventType
    }
    fun init(){
        if(emojiTag.size!=EMOJI_SIZE){
            emojiId.clear()
            emojiTag.clear()
            while (type != XmlPullParser.END_DOCUMENT) {
                when (type) {
                    XmlPullParser.START_TAG -> {
                        if ("Emoticon" == xmlParser.name) {
                            // Attribute 1 of each Emoticon element becomes the tag and attribute 2
                            // the file name, so both lists grow in document order and one position
                            // names one emoji in each.
                            emojiTag.add(xmlParser.getAttributeValue(1))
                            emojiLists.add(xmlParser.getAttributeValue(2))
                        }
                    }
                }
                type = xmlParser.next()
            }
        }
        // Runs even when the tags were already loaded, so the directory check happens on every
        // init().
        initEmojis()
    }

    fun getEmojiBitmap(ctx: Context, pos: Int, width: Int = 75, height: Int = 75): Bitmap {
        val emoji_path_name = getEmojiNameByPos(pos)
        if (cacheEmojiBitmap.indexOfKey(pos) > -1 && !cacheEmojiBitmap[pos].isRecycled) {
            return cacheEmojiBitmap[pos]!!
        } else {
            // The file is read from the unpacked directory and scaled to width by height, 75 by 75
            // unless the caller passes other sizes.
            val bit = BitmapFactory.decodeFile("$unCompressEmojiPath/$emoji_path_name")
            val bitmap = Bitmap.createScaledBitmap(bit,width, height,true)
            cacheEmojiBitmap.put(pos,bitmap)
            return bitmap
        }
    }

    fun getEmojiTagByPos(pos: Int):String{
        if(emojiTag.size!=EMOJI_SIZE){
            init()
        }
        return emojiTag[pos]
    }
    fun getEmojiPosByTag(tag: String):Int{
        if(emojiTag.size!=EMOJI_SIZE){
            init()
        }
        if(cacheEmojiPosition.containsKey(tag)){
            return cacheEmojiPosition[tag]!!
        }
        // Linear scan for the first match; with tags "a", "b", "b", tag "b" gives 1, which is then
        // cached.
        val pos = (0 until emojiTag.size).firstOrNull{emojiTag[it]==tag}?:-1
        if(pos!=-1){
            cacheEmojiPosition[tag] = pos
        }
        return pos
    }

    /**
     * Unlike the tag lookups this doesn't call init(), so it returns -1 until the names are
     * loaded; it gives the same result as getPositionByEmojiName.
     */
    fun getPosInEmojiList(resName:String):Int{
        return emojiLists.indexOf(resName)
    }
    private fun getEmojiNameByPos(pos: Int):String{
        if(pos>=emojiLists.size){
            return ""
        }
        return emojiLists[pos]
    }
    fun getPositionByEmojiName(name:String):Int{
        return emojiLists.indexOf(name)
    }

    /**
     * Returns the backing list itself, so a caller that clears or changes it changes this
     * manager's names too.
     */
    fun getEmojiNames():ArrayList<String>{
        if(emojiLists.size!=EMOJI_SIZE) init()
        return emojiLists
    }
    private fun initEmojis(){
        // The files the names point at are unpacked from the assets in either case.
        checkEmojis()
        if(emojiLists.size!=EMOJI_SIZE){
            emojiLists.clear()
            // Falls back to the names found in the unpacked directory, except emoji_delete.png, in
            // whatever order File.list() returns them.
            val sysName = File(unCompressEmojiPath).list()
            emojiLists.addAll(sysName.filter { it!="emoji_delete.png" })
        }
    }
    private fun checkEmojis(){
        val zipFile=File(unCompressEmojiPath)
        // Asks for an unpack when the directory is missing or its entry count differs from
        // EMOJI_SIZE; unZipAssets then decides again with its own count.
        if(!zipFile.exists()||zipFile.list().size!=EMOJI_SIZE){
            App.instance?.let { unZipAssets(it, "Emojis.zip") }
        }
    }

    /**
     * Extracts the named asset zip into path, the parent of unCompressEmojiPath by default, only
     * when path/Emojis is absent or doesn't hold exactly 126 entries.
     */
    fun unZipAssets(ctx:Context,fileName:String,path:String=File(unCompressEmojiPath).parent){
       val zipFile = File("$path/Emojis")
        if(!zipFile.exists()||zipFile.list().size!=126) {
            ctx.unZipAssets(fileName, path)
        }
    }
}
