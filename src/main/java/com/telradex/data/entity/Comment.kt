/*
 * Serializable comment record whose fields all have defaults.
 */
package com.telradex.data.entity

import java.io.Serializable

/**
 * Only name and to_name can change after construction.
 */
data class Comment (
    val to_cid:Int = 0,
    val comment:String = "",
    val cid:Int = 0,
    val comment_time:String = "",
    val uid:Int = 0,
    val to_user:Int = 0,
    var name:String = "",
    var to_name:String = ""
):Serializable{
}
