/*
 * Declares the moment feed operations: fetching by lasttime, personal fetching by uid, publishing,
 * deleting, commenting, getting and setting power, and managing named labels with Int member
 * lists. Every callback except those of prepareMoment and prepareResJson receives a String first.
 * Fetch, publish, comment and label-list calls also pass a nullable result, so callers must check
 * for null. prepareMoment and prepareResJson take a Moment list and hand a list back through a
 * callback. parseForwardItem works on one Moment and returns its result directly.
 */
package com.telradex.module.api

import com.telradex.data.entity.Comment
import com.telradex.data.entity.MiquanForwardParseResult
import com.telradex.data.entity.Moment
import com.telradex.data.entity.ShiledItem
import org.json.JSONException

interface MiQuanApi {

    //获取圈子列表
    fun fetchMiQuan(lasttime: Long, block: (String, List<Moment>?) -> Unit)

    //获取个人圈子列表
    fun fetchPersonalMiQuan(uid: String, lasttime: Long, block: (String, List<Moment>?) -> Unit)

    //发布帖子
    fun publishTalk(type: Int, res_json: String, words: String, location: String, shield_type: Int, shield_array: ArrayList<Int>, allow_repost: Int, block: (String, Moment?) -> Unit)

    //删除帖子
    fun delMoment(mid: String, block: (error: String) -> Unit)

    //获取权限
    fun getPower(uid: String, type: String, block: (JsonStr: String) -> Unit)

    //设置权限
    fun setPower(uid: String, type: String, operator: String, block: (power: String) -> Unit)

    //发表评论
    fun comment(mid: String, comment: String, to_user: Int, to_cid: Int, block: (String, Comment?) -> Unit)

    //获取有权限用户标签
    fun getLabels(block: (String, List<ShiledItem>?) -> Unit)

    //添加有权限标签
    fun addLabel(name: String, members: List<Int>, block: (error: String) -> Unit)

    //修改标签名称
    fun updateLabel(oldname: String, newname: String, block: (error: String) -> Unit)

    //删除标签
    fun delLabel(name: String, block: (error: String) -> Unit)

    //删除标签成员
    fun delLabelMembers(name: String, members: List<Int>, block: (error: String) -> Unit)

    //添加标签成员
    fun addLabelMembers(name: String, members: List<Int>, block: (error: String) -> Unit)

    /**
     * Output arrives only through block, so callers must continue their work inside the callback
     * rather than after the call.
     */
    fun prepareMoment(data: List<Moment>, block: (List<Moment>) -> Unit)

    /**
     * Same shape as prepareMoment: a Moment list goes in and a Moment list is handed back through
     * block.
     */
    fun prepareResJson(data: List<Moment>, block: (List<Moment>) -> Unit)

    @Throws(JSONException::class)
    fun parseForwardItem(item:Moment):MiquanForwardParseResult
}
