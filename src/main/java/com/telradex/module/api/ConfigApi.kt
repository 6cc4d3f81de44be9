/*
 * Declares one config fetch that takes md5Str and passes data and an md5Str to a callback.
 */
package com.telradex.module.api

interface ConfigApi {

    fun fetchConfig(md5Str:String,block: (data:String,md5Str:String) -> Unit)
}
