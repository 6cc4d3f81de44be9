/*
 * Immutable holder of five strings, each defaulting to empty.
 */
package com.telradex.data.entity

data class Auth (
        val AccessKeySecret : String = "",
        val AccessKeyId : String = "",
        val Expiration : String = "",
        val SecurityToken : String = "",
        val AccessPath : String = ""
)
