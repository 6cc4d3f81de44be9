/*
 * Translates text through a remote web translation endpoint and returns the result through a
 * callback. Language display names are mapped to codes, the request URL is assembled with the
 * encoded token and text, and the nested JSON array reply is flattened into one string.
 */
package com.telradex.module.imp

import com.telradex.module.api.TranslationApi
import com.telradex.module.tools.http
import org.json.JSONArray
import java.net.URLEncoder

object TranslationImp : TranslationApi {
    // the translator; the system property telradex.host points it at the stand-in in stubs/server
    private val BASE = System.getProperty("telradex.host")?.let { "$it/translate" } ?: "https://translate.google.cn"
    /**
     * Keys are the display names callers pass as sl and tl; values are the codes sent in the
     * query.
     */
    private val languageCodeMap = mapOf(
        "中文简体" to "zh-CN",
        "日语" to "ja",
        "俄语" to "ru",
        "英语" to "en",
        "韩语" to "ko",
        "法语" to "fr",
        "中文繁体" to "zh-TW",
        "印度尼西亚语" to "id",
        "德语" to "de",
        "意大利语" to "it",
        "西班牙语" to "es",
        "葡萄牙语" to "pt",
        "荷兰语" to "nl",
        "阿拉伯语" to "ar",
        "瑞典语" to "sv",
        "泰语" to "th",
        "芬兰语" to "fi",
        "越南语" to "vi",
        "罗马尼亚语" to "ro",
        "丹麦语" to "da",
        "自动检测" to "auto"
    )

    override fun translate(sl: String, tl: String, tk: String, q: String, block: (String) -> Unit) {
        http {
            // Only tk and q are URL-encoded; the language codes come from the map.
            url =
                "$BASE/translate_a/single?client=t&al=auto&hl=zh-CN&dt=bd&dt=ex&dt=ld&dt=md&dt=qc&dt=rw&dt=rm&dt=ss&dt=t&dt=at&ie=UTF-8&oe=UTF-8&source=sel&sl=${convertChineseToCode(
                    sl
                )}&tl=${convertChineseToCode(
                    tl
                )}&tk=${URLEncoder.encode(tk, "UTF-8")}&q=${URLEncoder.encode(q, "UTF-8")}"
            method = "get"

            onSuccess {
                try {
                    val jsonArray = JSONArray(it)
                    // The reply's first element is an array of segments, each one an array whose
                    // first entry is a piece of translated text.
                    val jsonArray2 = jsonArray.get(0) as JSONArray
                    var translation = ""
                    val array = ArrayList<JSONArray>()

                    for (i in 0 until jsonArray2.length()) {
                        val obj = jsonArray2.get(i) as JSONArray
                        array.add(obj)
                    }

                    val translations = ArrayList<JSONArray>()

                    // Keep only segments whose first entry holds translated text
                    array.forEach {
                        // A JSON null entry stringifies as "null", so this check drops both empty
                        // and null segments.
                        if (it.get(0).toString().isNotEmpty() && it.get(0).toString() != "null") {
                            translations.add(it)
                        }
                    }

                    // Segments are joined in order with no separator, so ["Hello ", …] and
                    // ["world", …] give "Hello world".
                    translations.forEach { translation += it.get(0).toString() }

                    block(translation)
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }

            // Failures are ignored, so block is not called when the request fails.
            onFail {}
        }
    }

    private fun convertChineseToCode(tl: String): String {
        // Any name not in the map falls back to auto, for both source and target.
        return languageCodeMap[tl] ?: "auto"
    }
}
