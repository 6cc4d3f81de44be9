/*
 * Holds a message id with a list of comments; each comment carries ids, text, a timestamp, like
 * and reply counts, and its sub-comments.
 */
package com.telradex.mvp.model

import java.io.Serializable

data class SquareHotCommentWrapper(
    val msgId: String,
    val comments: List<SquareComment>
) {
    /**
     * Serializable, as is SubComment. is_thumbsup and the three local fields are var, so they can
     * be changed after construction. The local fields start as empty strings, and sub_comments
     * starts as an empty list.
     */
    data class SquareComment(
        val mid:String,
        val comment:String,//内容
        val to_user:Int,
        val to_cid:Int,
        val uid:Int,//该评论用户id

        val cid:Int,  //该评论id
        val comment_time:Long,// 时间戳
        val thumbsup_number:Int, //点赞数
        var is_thumbsup:Boolean,
        val comment_number:Int,//评论数量
        /**
         * 本地头像
         */
        var localAvatar:String = "",
        /**
         * 本地用户名称
         */
        var localName:String = "",
        /**
         * 本地发布时间
         */
        var localCommentTime:String = "",
        val sub_comments:List<SubComment> = emptyList()
    ):Serializable


    data class SubComment(
        val uid:Int
    ):Serializable

}
