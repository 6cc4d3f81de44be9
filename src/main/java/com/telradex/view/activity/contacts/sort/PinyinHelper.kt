package com.telradex.view.activity.contacts.sort

import android.icu.text.Transliterator

/**
 * Chinese names as pinyin for sorting and searching contacts.
 */
object PinyinHelper {

    private val toLatin: Transliterator by lazy { Transliterator.getInstance("Han-Latin/Names; Latin-ASCII") }

    /**
     * The pinyin of every Chinese character, joined without tones or blanks and in lower case
     * ("张三" gives "zhangsan"); other characters are kept.
     */
    @JvmStatic
    fun converterToSpell(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return toLatin.transliterate(text).replace(" ", "").toLowerCase()
    }
}
