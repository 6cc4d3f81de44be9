/*
 * Turns dispatched actions for the moments feed, personal feeds, labels, permissions, comments and
 * notifications into State objects, which it passes to the caller's callback. Most branches read
 * arguments from action.payload, call a MiQuanImp request and map the returned status code to a
 * success, empty, no-permission or failure result. A few branches only relay payload values as a
 * success state. The instance keeps paging state between calls: lastTimes and personalLastTime
 * hold the moment_time of the last item fetched, and miquanNotifyOffset counts notification rows
 * already read. miquanCache and miquan_dealing keep the main feed from delivering the same moment
 * twice, and a refresh flag in the payload resets the matching cursor.
 */
package com.telradex.redux.reduce

import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.Comment
import com.telradex.data.entity.Moment
import com.telradex.extension.md5
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.GeneralActionCreator
import com.telradex.redux.state.CommentState
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.home.MiQuanModel
import com.telradex.view.widget.UserMainInfo
import org.json.JSONArray
import org.json.JSONObject
import org.litepal.crud.DataSupport

/**
 * The fields below persist across handleAction calls, so paging continues correctly only while the
 * same instance handles successive pages.
 */
class MiQuanReduce : Reduce {

    /**
     * These are the action type strings matched in handleAction, and every state a branch emits
     * carries back the constant of the action that produced it.
     */
    companion object {
        // 米圈
        val ACTION_FETCH_MIQUAN = "FETCH_MIQUAN"
        val ACTION_FETCH_PERSONAL = "FETCH_PERSONAL"
        val ACTION_PUBLISH_MIQUAN = "PUBLISH_MIQUAN"
        val ACTION_GET_POWER = "GET_POWER"
        val ACTION_SET_POWER = "SET_POWER"
        val ACTION_DEL_MOMENT = "DEL_MOMENT"
        val ACTION_COMMENT = "COMMENT"
        val ACTION_GET_ALL_LABEL = "GET_ALL_LABEL"
        val ACTION_UPDATA_LABEL = "UPDATA_LABEL"
        val ACTION_ADD_LABEL = "ADD_LABEL"
        val ACTION_ADD_LABEL_MEMBER = "ADD_LABEL_MEMBER"
        val ACTION_DEL_LABEL = "DEL_LABEL"
        val ACTION_DEL_LABEL_MEMBER = "DEL_LABEL_MEMBER"
        val ACTION_FETCH_MIQUAN_NOTIFY = "FETCH_MIQUAN_NOTIFY"
        val ACTION_ADD_MIQUAN_NOTIFY = "ADD_MIQUAN_NOTIFY"
        val ACTION_CHOOSE_USER_FOR_FORWARDING = "CHOOSE_USER_FOR_FORWARDING"
        val ACTION_REFRESH_UP = "REFRESH_UP"
        val ACTION_REFRESH_DOWN = "REFRESH_DOWN"
        val ACTION_RCV_UP = "RCV_UP"
        val ACTION_CHANGE_TYPE = "CHANGE_TYPE"
        val ACTION_HOME_MSG_COUNT = "HOME_MSG_COUNT"
        val ACTION_UPDATA_MIQUAN_BG = "UPDATA_MIQUAN_BG"
        val ACTION_REFRESH_NEW = "REFRESH_NEW"
        val ACTION_PUBLISH = "PUBLISH"
        val ACTION_PUBLISH_TIPS = "PUBLISH_TIPS"
        val ACTION_PUBLISH_UPLOADING = "PUBLISH_UPLOADING"
    }

    var lastTimes: Long = 0 //米圈时光轴的分页参数

    var personalLastTime: Long = 0 //个人米圈分页参数

    /**
     * This is the number of notification rows already read from the local database; it serves as
     * the query offset and is reset to 0 on refresh.
     */
    var miquanNotifyOffset = 0

    /**
     * Holds the moment ids (mid) already delivered to the feed, each mapped to a dummy value of 1.
     * It is cleared on refresh and also filled by a successful publish, so a freshly published
     * moment is skipped when it later comes back in a feed page.
     */
    var miquanCache: HashMap<String, Int> = HashMap()

    /**
     * Dispatches on action.type, and an unknown type does nothing. Results of MiQuanImp requests
     * are delivered from their callbacks, not returned here. Payload reads use !! and as, so a
     * missing key or a wrong type throws unless the branch wraps it in try.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_FETCH_MIQUAN -> {
                //OSS 配置为空时先拉取服务器配置
                if (Config.OSS_END_POINT.isEmpty()) {
                    try {
                        val modelString = Preferences.getString("server_config")
                        GeneralActionCreator.fetchServerConfig((modelString ?: "").md5())
                    } catch (ex: Exception) {
                        LogImp.logException(ex)
                    }
                }

                // refresh must be present in the payload as a Boolean, otherwise the cast throws.
                val refresh = action.payload!!["refresh"] as Boolean
                /**
                 * 注意lastTimes变量，会直接影响米圈的分页加载
                 */
                if (refresh) {
                    // The cursor and the duplicate cache are reset together; resetting only
                    // lastTimes would make every first-page moment count as already delivered and
                    // drop it.
                    this.lastTimes = 0
                    this.miquanCache.clear()
                }
                // lastTimes is read when the request is made, and a value of 0 asks for the first
                // page.
                MiQuanImp.fetchMiQuan(lastTimes) { status, data ->
                    val list: MutableList<Moment>
                    // The feed checks CODE_0200 as its success code, whereas most other branches
                    // check CODE_200.
                    if (status == ServerCodeType.CODE_0200) {
                        // While an earlier page is still being prepared, a successful response is
                        // dropped with no callback, and lastTimes is not advanced, so the same
                        // cursor can be requested again.
                        if (!miquan_dealing) {
                            miquan_dealing = true
                            if (data != null && data.isNotEmpty()) {
                                // The cursor moves to the last item's moment_time before
                                // duplicates are filtered, so a page made up only of known moments
                                // still advances paging.
                                this.lastTimes = data[data.size - 1].moment_time
                                list = ArrayList()
                                // For example, page mids [a, b, c] with b already cached give list
                                // [a, c], and after the next loop the cache holds a, b and c.
                                for (moment in data) {
                                    if (!miquanCache.containsKey(moment.mid)) {
                                        list.add(moment)
                                    }
                                }

                                // If every moment was a duplicate, the flag is released and no
                                // state is emitted at all, so listeners get neither a success nor
                                // an empty result for that page.
                                if (list.isNotEmpty()) {
                                    for (moment in list) {
                                        miquanCache[moment.mid] = 1
                                    }
                                    // prepareMoment and then prepareResJson shape the list, and
                                    // the busy flag is cleared only in the innermost callback, so
                                    // feed responses are ignored until that chain finishes.
                                    MiQuanImp.prepareMoment(list) { holdData ->
                                        MiQuanImp.prepareResJson(holdData) { jsonValue ->
                                            miquan_dealing = false
                                            call(CommonState(ACTION_FETCH_MIQUAN, State.RESULT_SUCCESS, mapOf("refresh" to refresh, "data" to jsonValue)))
                                        }
                                    }
                                } else {
                                    miquan_dealing = false
                                }
                            } else {
                                miquan_dealing = false
                                // Reached only when data is null or empty; a null data is passed on
                                // as an empty list.
                                call(CommonState(ACTION_FETCH_MIQUAN, State.RESULT_EMPTY, mapOf("refresh" to refresh, "data" to (data ?: ArrayList<Moment>()))))
                            }
                        }
                    } else {
                        // A failed request leaves miquan_dealing, lastTimes and the cache
                        // untouched.
                        call(CommonState(ACTION_FETCH_MIQUAN, State.RESULT_FAILURE, mapOf("refresh" to refresh)))
                    }
                }
            }
            ACTION_FETCH_PERSONAL//获取个人米圈
            -> {
                // The personal feed has its own cursor and no duplicate filter or busy flag.
                val refresh = action.payload!!["refresh"] as Boolean
                if (refresh) {
                    this.personalLastTime = 0
                }
                // uid must be a String in the payload, and a 403 from the server maps to
                // RESULT_NO_PERMISSION.
                MiQuanImp.fetchPersonalMiQuan(action.payload!!["uid"] as String, personalLastTime) { status, data ->
                    if (status == ServerCodeType.CODE_200) {
                        if (data != null && data.isNotEmpty()) {
                            personalLastTime = data[data.size - 1].moment_time
                            MiQuanImp.prepareMoment(data) { holdData ->
                                MiQuanImp.prepareResJson(holdData) { jsonValue ->
                                    call(CommonState(ACTION_FETCH_PERSONAL, State.RESULT_SUCCESS, mapOf("refresh" to refresh, "data" to jsonValue)))
                                }
                            }
                        } else {
                            // An empty page leaves personalLastTime unchanged, so the next call
                            // asks for the same position.
                            call(CommonState(ACTION_FETCH_PERSONAL, State.RESULT_EMPTY, mapOf("refresh" to refresh)))
                        }
                    } else if (status == ServerCodeType.CODE_403) {
                        call(CommonState(ACTION_FETCH_PERSONAL, State.RESULT_NO_PERMISSION, mapOf("refresh" to refresh)))
                    } else {
                        call(CommonState(ACTION_FETCH_PERSONAL, State.RESULT_FAILURE, mapOf("refresh" to refresh)))
                    }
                }
            }
            ACTION_PUBLISH_MIQUAN//发布说说
            -> {
                // Numeric fields go through toString().toInt(), so they may be given as Int or as
                // numeric String; shield_array must be an ArrayList<Int>.
                MiQuanImp.publishTalk(
                        action.payload!!["type"]!!.toString().toInt(),
                        action.payload!!["res_json"]!!.toString(),
                        action.payload!!["words"]!!.toString(),
                        action.payload!!["location"]!!.toString(),
                        action.payload!!["shield_type"]!!.toString().toInt(),
                        action.payload!!["shield_array"] as ArrayList<Int>,
                        action.payload!!["allow_repost"]!!.toString().toInt()) { status, data ->
                    if (status == ServerCodeType.CODE_200) {
                        try {
                            // Marking the new mid in miquanCache keeps the timeline fetch from
                            // showing this moment a second time.
                            this@MiQuanReduce.miquanCache[data!!.mid] = 1
                            // The returned moment gets the local user's avatar, name and uid plus
                            // a fixed relative time label. A null data or preference makes !!
                            // throw, which is logged and leaves the caller without any state.
                            data.avatar = Preferences.heading!!
                            data.name = Preferences.name!!
                            data.uid = Preferences.userAccount.toString()
                            data.before_time = "刚刚"
                            call(CommonState(ACTION_PUBLISH_MIQUAN, State.RESULT_SUCCESS, data))
                        } catch (ex: Exception) {
                            LogImp.logException(ex)
                        }
                    } else if (status == ServerCodeType.CODE_403) {
                        call(CommonState(ACTION_PUBLISH_MIQUAN, State.RESULT_NO_PERMISSION, null))
                    } else {
                        call(CommonState(ACTION_PUBLISH_MIQUAN, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_GET_POWER//获取个人的权限数据
            -> {
                val operatorId = action.payload!!["uid"] as String
                val operatorType = action.payload!!["type"] as String
                // This branch always reports RESULT_SUCCESS. The request outcome is carried as the
                // string "true" or "false" under result, alongside the uid and type that were
                // asked for.
                MiQuanImp.getPower(operatorId, operatorType) { status ->
                    call(GenericState(ACTION_GET_POWER, State.RESULT_SUCCESS,
                            mapOf("uid" to operatorId, "type" to operatorType, "result" to (if (status == ServerCodeType.CODE_200) "true" else "false"))
                    ))
                }
            }
            ACTION_SET_POWER//修改个人米圈权限
            -> {
                val operatorId = action.payload!!["uid"] as String
                val operatorType = action.payload!!["type"] as String
                val operatorArray = action.payload!!["operator"] as String
                // It follows the same pattern as ACTION_GET_POWER and also echoes operator back.
                MiQuanImp.setPower(operatorId, operatorType, operatorArray) { status ->
                    call(GenericState(ACTION_SET_POWER, State.RESULT_SUCCESS,
                            mapOf("uid" to operatorId, "type" to operatorType, "result" to (if (status == ServerCodeType.CODE_200) "true" else "false"), "operator" to operatorArray)
                    ))
                }
            }
            ACTION_DEL_MOMENT//删除说说
            -> {
                val mid = action.payload!!["mid"] as String
                // Success is checked against CODE_0200, like the feed fetch, and the mid is
                // returned in both outcomes.
                MiQuanImp.delMoment(mid) { status ->
                    call(if (status == ServerCodeType.CODE_0200) {
                        StringState(ACTION_DEL_MOMENT, State.RESULT_SUCCESS, mid)
                    } else {
                        StringState(ACTION_DEL_MOMENT, State.RESULT_FAILURE, mid)
                    })
                }
            }
            ACTION_COMMENT//评论功能
            -> {
                val momentId = action.payload!!["mid"] as String
                // to_user and to_cid are converted with toString().toInt(), so they may be given
                // as numbers or numeric strings; a missing key becomes "null" and fails to parse.
                MiQuanImp.comment(momentId, action.payload!!["comment"] as String, action.payload!!["to_user"].toString().toInt(), action.payload!!["to_cid"].toString().toInt()) { status: String, data: Comment? ->
                    if (status == ServerCodeType.CODE_200) {
                        try {
                            // The sender name comes from Preferences, and failure states carry an
                            // empty mid and no comment.
                            data!!.name = Preferences.name!!
                            // The success state is emitted only after fetchName returns the target
                            // user's name, with an empty string used when the name is null.
                            UserMainInfo.fetchName(data.to_user.toString()) { _, name ->
                                data.to_name = name ?: ""
                                call(CommentState(ACTION_COMMENT, State.RESULT_SUCCESS, momentId, data))
                            }
                        } catch (ex: Exception) {
                            LogImp.logException(ex)
                        }

                    } else if (status == ServerCodeType.CODE_403) {
                        call(CommentState(ACTION_COMMENT, State.RESULT_NO_PERMISSION, "", null))
                    } else {
                        call(CommentState(ACTION_COMMENT, State.RESULT_FAILURE, "", null))
                    }
                }
            }
            ACTION_GET_ALL_LABEL//获取标签列表
            -> {
                // On success the server's label data is passed through unchanged; failure carries
                // null.
                MiQuanImp.getLabels { status, data ->
                    call(if (status == ServerCodeType.CODE_200) {
                        GenericState(ACTION_GET_ALL_LABEL, State.RESULT_SUCCESS, data)
                    } else {
                        GenericState(ACTION_GET_ALL_LABEL, State.RESULT_FAILURE, null)
                    })
                }
            }
            ACTION_UPDATA_LABEL//更新标签名称
            -> {
                val oldname = action.payload!!["oldname"]!!.toString()
                val newname = action.payload!!["newname"]!!.toString()
                // Both the old and the new name are echoed in either outcome.
                MiQuanImp.updateLabel(oldname, newname) { status ->
                    call(if (status == ServerCodeType.CODE_200) {
                        GenericState(ACTION_UPDATA_LABEL, State.RESULT_SUCCESS, mapOf("oldname" to oldname, "newname" to newname))
                    } else {
                        GenericState(ACTION_UPDATA_LABEL, State.RESULT_FAILURE, mapOf("oldname" to oldname, "newname" to newname))
                    })
                }
            }
            ACTION_ADD_LABEL//添加了标签
            -> {
                val labelName = action.payload!!["name"].toString()
                val labelMembers = action.payload!!["members"] as List<Int>
                // Success echoes the name and the member ids, while failure carries null; the two
                // member branches below follow the same shape.
                MiQuanImp.addLabel(labelName, labelMembers) { status ->
                    if (status == ServerCodeType.CODE_200) {
                        call(GenericState(ACTION_ADD_LABEL, State.RESULT_SUCCESS, mapOf("name" to labelName, "members" to labelMembers)))
                    } else {
                        call(GenericState(ACTION_ADD_LABEL, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_ADD_LABEL_MEMBER -> {
                val labelName = action.payload!!["name"].toString()
                val labelMembers = action.payload!!["members"] as List<Int>
                MiQuanImp.addLabelMembers(labelName, labelMembers) { status ->
                    if (status == ServerCodeType.CODE_200) {
                        call(GenericState(ACTION_ADD_LABEL_MEMBER, State.RESULT_SUCCESS, mapOf("name" to labelName, "members" to labelMembers)))
                    } else {
                        call(GenericState(ACTION_ADD_LABEL_MEMBER, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_DEL_LABEL -> {
                val labelName = action.payload!!["name"].toString()
                // The label name is echoed in both outcomes.
                MiQuanImp.delLabel(labelName) { status ->
                    call(if (status == ServerCodeType.CODE_200) {
                        StringState(ACTION_DEL_LABEL, State.RESULT_SUCCESS, labelName)
                    } else {
                        StringState(ACTION_DEL_LABEL, State.RESULT_FAILURE, labelName)
                    })
                }
            }
            ACTION_DEL_LABEL_MEMBER -> {
                val labelName = action.payload!!["name"].toString()
                val labelMembers = action.payload!!["members"] as List<Int>
                MiQuanImp.delLabelMembers(labelName, labelMembers) { status ->
                    if (status == ServerCodeType.CODE_200) {
                        call(GenericState(ACTION_DEL_LABEL_MEMBER, State.RESULT_SUCCESS, mapOf("name" to labelName, "members" to labelMembers)))
                    } else {
                        call(GenericState(ACTION_DEL_LABEL_MEMBER, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_FETCH_MIQUAN_NOTIFY//获取米圈通知
            -> {
                val refresh = action.payload!!["refresh"] as Boolean

                if (refresh) {
                    this.miquanNotifyOffset = 0
                }

                try {
                    // Reads from the local LitePal table, not the server: the current user's rows,
                    // highest id first, 20 per call starting at miquanNotifyOffset. For example,
                    // offset 0 returns rows 1 to 20 and moves the offset to 20, and the next call
                    // returns rows 21 to 40.
                    val list = DataSupport.order("id desc").where("uid = ?", Preferences.userAccount.toString()).limit(20).offset(miquanNotifyOffset).find(MiQuanModel::class.java)
                    if (list.isNotEmpty()) {
                        // The offset advances by the actual row count, so a short last page of 7
                        // rows moves it from 20 to 27.
                        miquanNotifyOffset += list.size
                        call(GenericState(ACTION_FETCH_MIQUAN_NOTIFY, State.RESULT_SUCCESS, list))
                    } else {
                        // An empty result keeps the offset, and a database exception is only
                        // logged with no state emitted.
                        call(GenericState(ACTION_FETCH_MIQUAN_NOTIFY, State.RESULT_EMPTY, null))
                    }
                } catch (ex: Exception) {
                    LogImp.logException(ex)
                }
            }
            ACTION_ADD_MIQUAN_NOTIFY//添加米圈通知
            -> {
                try {
                    // Only messages whose type is "push" are handled. Any parse error or missing
                    // key is caught and logged, and this branch never emits a state.
                    val jsonObject = JSONObject(action.payload!!["content"].toString())
                    val type = jsonObject.getString("type")
                    if (type == "push") {
                        val content = JSONObject(jsonObject.get("content").toString())
                        // Positive types add a notification row, -3 and -2 delete earlier rows,
                        // and any other value is ignored.
                        val actionType = content.getInt("type")
                        val moment = content.getJSONObject("moment")
                        if (actionType > 0) {//点赞，评论，与，转发
                            val miquanModel = MiQuanModel()
                            val from_uid: Int = content.getJSONObject("user").getInt("uid")
                            miquanModel.uid = Preferences.userAccount!!
                            miquanModel.type = actionType
                            miquanModel.fid = from_uid
                            miquanModel.uuid = moment.getInt("uid")
                            miquanModel.time = content.getString("create_time")
                            miquanModel.talkId = moment.getString("mid")
                            // Type 3 rows store the comment text and its cid, which the -3 branch
                            // later matches on; other types store the moment's words instead.
                            if (actionType == 3) {//评论
                                miquanModel.content = content.getString("comment")
                                miquanModel.cid = content.getString("cid")
                            } else {
                                miquanModel.content = moment.getString("words")
                            }

                            val res_json_type = moment.getInt("type")

                            // The image stored with the notification depends on the moment's type:
                            // 1 gives none, 2 the first entry of res_json, 3 the second entry, and
                            // any other type none.
                            miquanModel.msgImageUrl = when (res_json_type) {
                                1 ->//纯文本
                                    ""
                                2 ->//单图
                                    JSONArray(moment.getString("res_json")).get(0) as String
                                3 ->//视频
                                    JSONArray(moment.getString("res_json")).get(1) as String
                                else ->
                                    ""
                            }

                            // The row is saved only inside this callback, after the sender's
                            // profile lookup. If the lookup yields null, the row is saved with a
                            // null name and avatar.
                            IMUserImp.fetchUserInformation(from_uid.toString()) { userEntity ->
                                miquanModel.userName = userEntity?.name
                                miquanModel.userImageUrl = userEntity?.avatar
                                miquanModel.save()
                            }
                        } else if (actionType == -3)//取消评论点赞
                        {
                            // Removes the comment row stored for this cid, sender and moment, with
                            // type compared as the string "3".
                            DataSupport.deleteAll(MiQuanModel::class.java, "cid = ? and type = ? and fid = ? and talkId = ?",
                                    content.getString("cid"), "3", content.getJSONObject("user").getString("uid"), moment.getString("mid"))
                        } else if (actionType == -2)//取消点赞
                        {
                            // Removes rows of type 2 from this sender on this moment, with no cid
                            // involved.
                            DataSupport.deleteAll(MiQuanModel::class.java, "type = ? and fid = ? and talkId = ?",
                                    "2", content.getJSONObject("user").getString("uid"), moment.getString("mid"))
                        }
                    }
                } catch (ex: Exception) {
                    LogImp.logException(ex)
                }
            }
            ACTION_CHOOSE_USER_FOR_FORWARDING//米聊页面转发
            -> {
                // Relays type and ids with no request made, and uids must be an ArrayList<String>.
                call(GenericState(ACTION_CHOOSE_USER_FOR_FORWARDING, State.RESULT_SUCCESS, mapOf("type" to action.payload!!["type"].toString(), "ids" to action.payload!!["uids"] as ArrayList<String>)))
            }
            ACTION_REFRESH_UP ->//米聊发表动态，刷新页面
            {
                // This and the following branches make no request; they only echo a signal or a
                // payload value as a success state for listeners.
                call(CommonState(ACTION_REFRESH_UP, State.RESULT_SUCCESS, ""))
            }
            ACTION_REFRESH_DOWN ->//米聊发表动态，刷新页面
            {
                call(CommonState(ACTION_REFRESH_DOWN, State.RESULT_SUCCESS, ""))
            }
            ACTION_RCV_UP ->//rcviewsetting设置
            {
                // type is parsed to Int, so a missing key arrives as "null" and throws
                // NumberFormatException.
                call(CommonState(ACTION_RCV_UP, State.RESULT_SUCCESS, action.payload!!["type"].toString().toInt()))
            }
            ACTION_CHANGE_TYPE ->//rcviewsetting设置
            {
                call(CommonState(ACTION_CHANGE_TYPE, State.RESULT_SUCCESS, action.payload!!["type"].toString().toInt()))
            }
            ACTION_HOME_MSG_COUNT ->//首页消息通知数量
            {
                call(CommonState(ACTION_HOME_MSG_COUNT, State.RESULT_SUCCESS, action.payload))
            }
            ACTION_UPDATA_MIQUAN_BG -> {
                call(StringState(ACTION_UPDATA_MIQUAN_BG, State.RESULT_SUCCESS, ""))
            }
            ACTION_REFRESH_NEW -> {
                call(CommonState(ACTION_REFRESH_NEW, State.RESULT_SUCCESS, ""))
            }
            ACTION_PUBLISH//发布动态
            -> {
                // as? yields null when msg is absent or not a Moment, and that null is sent as the
                // state's data.
                call(CommonState(ACTION_PUBLISH, State.RESULT_SUCCESS, action.payload!!["msg"] as? Moment))
            }
            ACTION_PUBLISH_TIPS -> {
                // The whole payload map is forwarded, so the payload must be non-null.
                call(CommonState(ACTION_PUBLISH_TIPS, State.RESULT_SUCCESS, action.payload!!))
            }
            ACTION_PUBLISH_UPLOADING -> {
                // msg is stringified, so a missing key arrives as the text "null".
                call(CommonState(ACTION_PUBLISH_UPLOADING, State.RESULT_SUCCESS, action.payload!!["msg"].toString()))
            }
        }
    }

    //是否正在处理米圈数据，只允许一次一次处理米圈数据
    var miquan_dealing: Boolean = false


}
