/*
 * Declares a single synchronous decrypt call that maps one String to another.
 */
package com.telradex.module.api

interface EncryptApi {

    fun decrypt(str:String):String
}
