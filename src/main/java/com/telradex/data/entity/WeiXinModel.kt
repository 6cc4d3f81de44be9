/*
 * Pairs an id with a secret, both required plain strings.
 */
package com.telradex.data.entity

data class WeiXinModel(
    val id:String,
    val secret:String
)
