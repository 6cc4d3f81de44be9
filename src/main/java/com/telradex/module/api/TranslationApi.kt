/*
 * Declares one translate call that takes sl, tl, tk and q and passes data to a callback.
 */
package com.telradex.module.api

interface TranslationApi {

    //执行翻译
    fun translate(sl: String, tl: String, tk:String,q:String,block: (data:String) -> Unit)
}
