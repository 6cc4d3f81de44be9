package com.telradex.view.activity.contacts.sort

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.PinyinHelper as Pinyin4j

/**
 * Chinese names as pinyin for sorting and searching contacts, from pinyin4j's table (ICU's
 * Han-Latin transliterator took many seconds to build, on the first contacts load).
 */
object PinyinHelper {

    private val format = HanyuPinyinOutputFormat().apply {
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * The pinyin of every Chinese character, joined without tones or blanks and in lower case
     * ("张三" gives "zhangsan"); other characters are kept.
     */
    @JvmStatic
    fun converterToSpell(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val out = StringBuilder()
        for (c in text) {
            val spells = if (c.code > 127) Pinyin4j.toHanyuPinyinStringArray(c, format) else null
            out.append(if (spells.isNullOrEmpty()) c.toString() else spells[0])
        }
        return out.toString().replace(" ", "").toLowerCase()
    }
}
