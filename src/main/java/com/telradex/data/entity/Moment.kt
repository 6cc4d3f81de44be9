/*
 * Models one feed post as a Serializable data class whose properties all have defaults, so it can
 * be built with no arguments. A post may hold a nested forwarded Moment, article link fields, and
 * a friend suggestion marked by isSuggest. Var fields such as thumbsup_number and the follow,
 * collect and like flags can change after construction, while val fields cannot.
 */
package com.telradex.data.entity

import com.telradex.mvp.model.SuggestFriendWrapper
import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor property, including the nested
 * forwardMoment, so two moments are equal only if all fields match; copy is the only way to change
 * a val field such as comment_number.
 */
data class Moment(
        var res_json: String = ""
        ,val words: String = ""//words
        ,var avatar: String = ""//avatarUri
        ,val mid: String = ""//moment_id
        ,val type: Int = 0//moment_type
        ,val moment_time: Long  = 0L
        ,var name: String = ""//nickName
        ,val location: String = ""
        ,var uid: String = ""//user_id
        ,var before_time: String = ""//moment_time
        ,val allow_repost: Int = 0 //allow_repost = 1 可以转发，allow_repost = 0 不能转发
        ,val forwards_times: Int  = 0//forward_time
        ,var resJsonList: List<String> = emptyList()
        ,var forwardMoment: Moment? = null
        ,var isDel: Boolean = false
        ,var articleTitle: String = ""
        ,var articleAvatar: String = ""
        ,var articleUrl: String = ""
        ,val topic: String = ""
        ,val labels: List<String> = emptyList()
        ,val pv: Int = 0
        ,var is_report: Boolean = false

        ,var is_follower: Boolean = false
        ,var is_collect: Boolean = false
        ,var is_thumbsup: Boolean = false
        ,var hasFocusExt: Boolean = false //扩区域 是否已经关注

        ,var award_number: Int = 0
        ,var pay_view_money: Double = 0.0
        ,var is_forward_reward: Boolean = false//是否奖励
        ,var is_paied: Boolean = false//是否解锁
        ,val is_rewarded: Boolean = false//是否获得奖励

        ,val reward_money: Double = 0.0//本文奖励总额
        ,val comment_number: Int = 0// 评论数
        ,var thumbsup_number: Int = 0//点赞数量
        ,val suggestFriend: SuggestFriendWrapper.Suggestion? = null//推荐朋友
        ,val isSuggest: Boolean = false//推荐朋友标志
        ,var msgId: String = "200" // 请求的消息码
) : Serializable
