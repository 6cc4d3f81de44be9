/*
 * Wraps the moments ("MiQuan") feed's server calls and item preparation behind MiQuanApi. Network
 * methods build a request with the http DSL against HOST and report a ServerCodeType code to the
 * caller's block, using CODE_SERVER_BUSY (or CODE_400 for publishTalk) when the transport fails.
 * The parse and prepare helpers read each Moment's res_json according to its numeric type and fill
 * derived fields before display or forwarding. A pending pay-to-view moment id and amount are kept
 * in Preferences.
 */
package com.telradex.module.imp

import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType.CODE_200
import com.telradex.data.code.ServerCodeType.CODE_400
import com.telradex.data.code.ServerCodeType.CODE_403
import com.telradex.data.code.ServerCodeType.CODE_SERVER_BUSY
import com.telradex.data.config.Config.HOST
import com.telradex.data.entity.Comment
import com.telradex.data.entity.MiquanForwardParseResult
import com.telradex.data.entity.Moment
import com.telradex.data.entity.ShiledItem
import com.telradex.extension.exception
import com.telradex.extension.getNStrEndWithDot
import com.telradex.module.api.MiQuanApi
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.http
import com.telradex.view.activity.session.customMsgAttachment.data.GameData
import com.telradex.view.activity.session.customMsgAttachment.data.MiquanForwardData
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.JsonFormate
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MiQuanImp : MiQuanApi {

    /**
     * Stores the amount as its toString form under "pay_view_money", next to the moment id, so
     * both keys always change together.
     */
    fun savePayMidwithMoney(mid: String, money: Double) {
        Preferences.saveString("pay_view_money", money.toString())
        Preferences.saveString("pay_view_mid", mid)
    }

    /**
     * Resets the pair to the string "0" and an empty id rather than removing the keys.
     */
    fun clearPayMidwithMoney() {
        Preferences.saveString("pay_view_money", 0.toString())
        Preferences.saveString("pay_view_mid", "")
    }

    /**
     * Returns the type plus title, cover and url for a moment being forwarded; fields a type does
     * not use stay empty strings before OssImp.getCompableUrl is applied to cover and url.
     */
    override fun parseForwardItem(item: Moment): MiquanForwardParseResult {

        var title = ""
        var cover = ""
        var url = ""

        var moment = item

        // a forwarded moment carries the original moment in res_json
        if (moment.type == 5) {
            // If the inner JSON fails to parse, moment stays the type 5 wrapper, so no branch
            // below matches and the result carries type 5 with empty fields.
            exception {
                moment = JsonFormate.gson.fromJson(item.res_json, Moment::class.java)
            }
        }

        // Types outside 1 to 4 (including 6) fall through with empty fields; callers that need
        // more read res_json themselves.
        when (moment.type) {
            1 -> title = moment.words
            // JSONArray parsing is not wrapped in exception, so a malformed array throws
            // JSONException to the caller.
            2, 3 -> {
                val jsonArray = JSONArray(moment.res_json)
                title = moment.words
                url = jsonArray.get(0).toString()
                // Index is type minus 2: for type 2 the cover is element 0, the same as url; for
                // type 3 it is element 1, so ["a","b"] gives url "a" and cover "b".
                cover = jsonArray.get(moment.type - 2).toString()
            }
            4 -> {
                val obj = JSONObject(moment.res_json)
                cover = obj.getString("avatar")
                title = obj.getString("title")
                url = obj.getString("url")
            }
        }
        return MiquanForwardParseResult(moment.type, title, OssImp.getCompableUrl(cover), OssImp.getCompableUrl(url))
    }

    /**
     * Only a type 5 forward can be deleted; any other type, or a res_json that fails to parse,
     * yields false.
     */
    fun isDel(moment: Moment): Boolean {
        var res = false
        try {
            if (moment.type == 5) {
                val obj = JSONObject(moment.res_json)
                if (obj.has("is_del") && obj.getInt("is_del") == 1) {
                    res = true
                }
            }
        } catch (e: Exception) {
        }
        return res
    }

    @Throws(JSONException::class)
    fun realSendMiQuanToMessage(moment: Moment, uids: ArrayList<String>, sessionType: SessionTypeEnum) {
        val mParseResult = parseForwardItem(moment)
        // A pay-to-view moment (pay_view_money on the passed moment above 0) of type 2 or 3 is
        // sent without a cover so the paid picture is not exposed in the chat.
        val cover = if (moment.pay_view_money > 0 && (mParseResult.type == 2 || mParseResult.type == 3)) "" else mParseResult.thumble
        // Sends one message per uid in list order; a JSONException from the type 6 branch stops
        // the loop, so earlier recipients have already been sent their message.
        for (uid in uids) {
            when (mParseResult.type) {
                1 -> MessageSend.sendTextMessage(uid, sessionType, mParseResult.title)
                // The forward payload uses the passed moment's uid and mid, so for a type 5
                // forward it points at the wrapper while title and cover come from the inner
                // moment.
                2, 3 -> MessageSend.sendMiquanForwardMessage(uid, sessionType, MiquanForwardData(moment.uid, moment.mid, mParseResult.title, cover))
                4 -> MessageSend.sendUrlForwardMessage(uid, sessionType, UrlForwardData(cover, mParseResult.title, 3, mParseResult.url))
                6 -> {
                    // Game fields are read from the passed moment's res_json; parseForwardItem
                    // leaves type 6 fields empty.
                    val json = JSONObject(moment.res_json)
                    MessageSend.sendGameMessage(uid, sessionType,
                            GameData(json.getString("thumbnail"), json.getString("title"), json.getString("url")))
                }
            }
        }
    }

    /**
     * Fills display fields on each moment in place and calls block synchronously with the same
     * objects in input order; parse errors are not caught, so a bad res_json throws before block
     * runs.
     */
    override fun prepareResJson(data: List<Moment>, block: (List<Moment>) -> Unit) {
        val tmp = arrayListOf<Moment>()
        data.forEach { item ->
            when (item.type) {
                2, 3 -> {
                    // For types 2 and 3 res_json is a JSON array of resource strings, each
                    // converted through OssImp.getCompableUrl.
                    item.resJsonList = JsonFormate.gson.fromJson<List<String>>(item.res_json, object : TypeToken<List<String>>() {}.type).map {
                        OssImp.getCompableUrl(it)
                    }
                }
                4 -> {
                    val type = object : TypeToken<Map<String, String>>() {}.type
                    // Missing keys become empty strings, so article fields are never null after
                    // this step.
                    val map = JsonFormate.fromJson(item.res_json, type) as Map<String, String>
                    item.articleTitle = map["title"] ?: ""
                    item.articleAvatar = map["avatar"] ?: ""
                    item.articleUrl = map["url"] ?: ""
                }
                // A forward either marks isDel or unpacks the inner moment into forwardMoment and
                // prepares it one level deep with the same type 2, 3 and 4 rules.
                5 -> {
                    val obj = JSONObject(item.res_json)
                    if (obj.has("is_del") && obj.getInt("is_del") == 1) {
                        item.isDel = true
                    } else {
                        item.isDel = false
                        // The deleted flag lives in the same object as the inner moment, so a
                        // non-deleted object is parsed wholesale as a Moment.
                        item.forwardMoment = JsonFormate.gson.fromJson(obj.toString(), Moment::class.java)

                        // Safe only because it was assigned on the previous line; forwardMoment
                        // stays unset when isDel is true.
                        val forwardMoment = item.forwardMoment!!

                        when (forwardMoment.type) {
                            2, 3 -> forwardMoment.resJsonList = (JsonFormate.fromJson(forwardMoment.res_json, object : TypeToken<List<String>>() {}.type) as List<String>).map {
                                OssImp.getCompableUrl(it)
                            }
                            4 -> {
                                val fType = object : TypeToken<Map<String, String>>() {}.type
                                val fMap = JsonFormate.fromJson(forwardMoment.res_json, fType) as Map<String, String>
                                forwardMoment.articleTitle = fMap["title"] ?: ""
                                forwardMoment.articleAvatar = fMap["avatar"] ?: ""
                                forwardMoment.articleUrl = fMap["url"] ?: ""
                            }
                        }
                    }
                }
            }
            tmp.add(item)
        }
        block(tmp)
    }

    /**
     * Fixed reward phrases, each beginning with two spaces.
     */
    val awardWords = arrayListOf(
            "  给予是最好的祝福",
            "  喂，你过的好吗？",
            "  你的文章值得被点赞",
            "  打个赏以示喜欢",
            "  赞美别人是一种美德"
    )

    override fun prepareMoment(data: List<Moment>, block: (List<Moment>) -> Unit) {
        val tmp = arrayListOf<Moment>()
        // Completion is counted by list size, so block runs only after every fetchName callback
        // has fired; if any callback never fires, block is never called, and empty data calls
        // block at once. Items land in callback order, not input order.
        if (data.isEmpty()) {
            block(tmp)
            return
        }
        // The callback may run asynchronously, so tmp must not be read by callers until block is
        // invoked.
        data.forEachIndexed { _, item ->
            UserMainInfo.fetchName(item.uid) { _, name ->
                item.name = name.getNStrEndWithDot(10)
                item.avatar = OssImp.getCompableUrl(item.avatar, true, 96, 96)
                tmp.add(item)
                if (tmp.size == data.size) block(tmp)
            }
        }
    }

    /**
     * Reports the labels list only when the code is CODE_200; any other code or a failed request
     * gives null.
     */
    override fun getLabels(block: (String, List<ShiledItem>?) -> Unit) {
        http {
            url = HOST + "/label"
            method = "get"

            onSuccess {
                // analysisServer returns the code and the value under the "labels" key as a string
                // body.
                val (code, body) = GeneralImp.analysisServer(it, "labels")
                var list: List<ShiledItem>? = null
                if (code == CODE_200) {
                    // body is assumed non-null whenever the code is CODE_200; a null here throws
                    // inside the success handler.
                    list = JsonFormate.fromJson(body!!, object : TypeToken<List<ShiledItem>>() {}.type) as List<ShiledItem>
                }

                block(code, list)
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    /**
     * Renames a label by sending old and new names in a JSON PUT body; only the server code is
     * passed on.
     */
    override fun updateLabel(oldname: String, newname: String, block: (String) -> Unit) {
        http {
            url = HOST + "/label/name"
            method = "put"
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("oldname" to oldname, "newname" to newname)))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }

        }
    }

    /**
     * Creates a label with its member ids; the same name-plus-members body is used by the member
     * add and delete calls below.
     */
    override fun addLabel(name: String, members: List<Int>, block: (String) -> Unit) {
        http {
            url = HOST + "/label"
            method = "post"
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("name" to name, "members" to members)))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }


    }

    override fun addLabelMembers(name: String, members: List<Int>, block: (String) -> Unit) {
        http {
            url = HOST + "/label/name/members"
            method = "post"
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("name" to name, "members" to members)))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }

    }

    /**
     * The DELETE request carries a JSON body naming the label rather than putting the name in the
     * path.
     */
    override fun delLabel(name: String, block: (String) -> Unit) {
        http {
            url = HOST + "/label/name"
            method = "delete"
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("name" to name)))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }


    }

    override fun delLabelMembers(name: String, members: List<Int>, block: (String) -> Unit) {
        http {
            url = HOST + "/label/name/members"
            method = "delete"
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("name" to name, "members" to members)))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The moment id goes into the path; only the server code is reported.
     */
    override fun delMoment(mid: String, block: (String) -> Unit) {
        http {
            url = HOST + "/friends/moment/$mid"
            method = "delete"

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }

    }

    /**
     * Asks whether the relation named by type holds for uid and maps the answer to CODE_200 (true)
     * or CODE_400 (false or non-200 msgId).
     */
    override fun getPower(uid: String, type: String, block: (String) -> Unit) {
        http {
            url = HOST + "/user/$type/$uid"
            method = "get"

            onSuccess {
                val obj = JSONObject(it)

                // msgId is compared with the CODE_200 value by equality, so it must come back with
                // the same type and value.
                val code = if (obj.get("msgId") == CODE_200) {
                    when (type) {
                        "shield" -> if (obj.getBoolean("is_shield")) CODE_200 else CODE_400
                        "shielded" -> if (obj.getBoolean("is_shielded")) CODE_200 else CODE_400
                        else -> return@onSuccess
                    }
                } else {
                    CODE_400
                }
                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }

    }

    /**
     * Adds or removes the relation: operator "delete" sends DELETE, every other value sends POST,
     * both with the same body.
     */
    override fun setPower(uid: String, type: String, operator: String, block: (String) -> Unit) {
        http {
            url = HOST + "/user/$type"
            method = if (operator == "delete") "delete" else "post"
            // uid must be numeric; toInt throws NumberFormatException before any request is made.
            body = RequestBody.create(MediaType.parse("application/json"), JsonFormate.toJson(mapOf("member" to uid.toInt())))

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)

                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }


    }

    /**
     * Posts a new moment with its res_json, visibility settings and repost flag, and returns the
     * created Moment on success.
     */
    override fun publishTalk(type: Int, res_json: String, words: String, location: String, shield_type: Int, shield_array: ArrayList<Int>, allow_repost: Int, block: (String, Moment?) -> Unit) {
        http {
            url = HOST + "/friends/new_moment"
            method = "post"
            body = RequestBody.create(MediaType.parse("application/json"),
                    JsonFormate.toJson(
                            mapOf(
                                    "type" to type,
                                    "res_json" to res_json,
                                    "words" to words,
                                    "location" to location,
                                    "shield_type" to shield_type,
                                    "shield_array" to shield_array,
                                    "allow_repost" to allow_repost
                            )
                    )
            )

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)

                var moment: Moment? = null
                if (code == CODE_200) {
                    // The whole response text, not an extracted body, is parsed as the Moment.
                    moment = JsonFormate.fromJson(it, Moment::class.java)
                }

                block(code, moment)
            }

            onFail {
                // A transport failure here is reported as CODE_400 rather than CODE_SERVER_BUSY.
                block(CODE_400, null)
            }
        }


    }

    /**
     * Posts a comment on moment mid; to_user and to_cid pass through to the server unchanged.
     */
    override fun comment(mid: String, comment: String, to_user: Int, to_cid: Int, block: (String, Comment?) -> Unit) {
        http {
            url = HOST + "/friends/moment/comment/$mid"
            method = "post"
            body = RequestBody.create(MediaType.parse("application/json"),
                    JsonFormate.toJson(
                            mapOf(
                                    "mid" to mid,
                                    "comment" to comment,
                                    "to_user" to to_user,
                                    "to_cid" to to_cid
                            )
                    )
            )

            onSuccess {
                val (code, _) = GeneralImp.analysisServer(it)

                var comment: Comment? = null
                if (code == CODE_200) {
                    // As with publishTalk, the full response is parsed into the Comment.
                    comment = JsonFormate.fromJson(it, Comment::class.java)
                }

                block(code, comment)
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }

    }


    /**
     * Pages one user's moments: lasttime 0 requests the first page without a query string, and any
     * other value is appended as ?lasttime=.
     */
    override fun fetchPersonalMiQuan(uid: String, lasttime: Long, block: (String, List<Moment>?) -> Unit) {
        val url = if (lasttime == 0L) "$HOST/friends/moment/detail/$uid" else "$HOST/friends/moment/detail/$uid" + "?lasttime=$lasttime"

        http {
            this.url = url
            params = mapOf("lasttime" to "$lasttime")
            method = "get"

            onSuccess {
                val (code, body) = GeneralImp.analysisServer(it, "moments")

                if (code == CODE_200) {
                    var moments: List<Moment> = arrayListOf()

                    try {
                        // A parse failure is logged and the call still reports CODE_200 with an
                        // empty list.
                        moments = JsonFormate.fromJson(body!!, object : TypeToken<List<Moment>>() {}.type) as List<Moment>
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    }

                    block(CODE_200, moments)
                } else {
                    // Only CODE_403 is passed through; every other non-200 code is reported as
                    // CODE_400.
                    block(if (code == CODE_403) CODE_403 else CODE_400, null)
                }
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }

            onTimeOut {

            }
        }
    }

    /**
     * Same paging and parsing as fetchPersonalMiQuan for the whole feed, except that a non-200
     * code reaches the caller unchanged.
     */
    override fun fetchMiQuan(lasttime: Long, block: (String, List<Moment>?) -> Unit) {

        val url = if (lasttime == 0L) "$HOST/friends/moment" else "$HOST/friends/moment" + "?lasttime=$lasttime"

        http {
            this.url = url
            params = mapOf("lasttime" to "$lasttime")
            method = "get"

            onSuccess {
                val (code, body) = GeneralImp.analysisServer(it, "moments")

                if (code == CODE_200) {
                    var moments: List<Moment> = arrayListOf()

                    try {
                        moments = JsonFormate.fromJson(body!!, object : TypeToken<List<Moment>>() {}.type) as List<Moment>
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    }

                    // A CODE_200 response always comes with a non-null list, empty if parsing
                    // failed.
                    block(CODE_200, moments)
                } else {
                    block(code, null)
                }
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }

    }
}
