/*
 * Describes one stored file; every field defaults to zero or empty, and only file_name can be
 * reassigned.
 */
package com.telradex.data.entity

data class YunFileItem(
    val rid:Int=0,
    val fid:Int=0,
    val type:Int=0,//1图片 2音频 3视频
    val duration:Int=0,
    val uid:Int=0,
    var file_name:String="",
    val create_time:String="",
    val url :String="",
    val size:Long=0L,
    val channel_id :Long=0L
)
