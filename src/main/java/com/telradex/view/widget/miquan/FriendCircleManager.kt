/*
 * Holds, in one process-wide object, the draft of a friend-circle post and sends it to the server.
 * Callers fill the public fields and set cirlceFriendListener before calling one publish method.
 * Each publish method checks the fields and reports a failure code to the listener when a check
 * fails. Media posts are first compressed and uploaded, with progress and failure tips sent
 * through MiQuanActionCreator.publishTips. All paths end in realPublish, which wraps the shared
 * fields into a SquaresPublishWrapper and dispatches the server's answer as a new moment or an
 * error toast.
 */
package com.telradex.view.widget.miquan

import com.google.gson.Gson
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.Moment
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.dealComposeToMain
import com.telradex.extension.toast
import com.telradex.module.imp.ImageImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.VideoImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.model.SquaresModel
import com.telradex.mvp.model.SquaresPublishWrapper
import com.telradex.redux.action.MiQuanActionCreator
import com.telradex.view.activity.home.PublishActivity
import io.reactivex.functions.Consumer
import org.json.JSONObject

object FriendCircleManager {

    /**
     * Local paths picked for the post: publishImages uses all of them, while publishVideo
     * compresses only the first.
     */
    var dragImages = arrayListOf<String>()
    var type = PublishActivity.TYPE_TEXT
    // 记录压缩的图片
    var compressedImages = arrayListOf<String>()
    // 上传完毕的URL
    var uploadedUrls = arrayListOf<String>()
    var publishWord = ""
    var shieldType = 1
    /**
     * Read together with shieldType: when shieldType is 2 or -2, every publish method fails with
     * ERROR_AT_LEAST_ONE if this list is empty.
     */
    var shieldArrays = arrayListOf<Int>()
    /**
     * publishGame and publishArticle require exactly three entries here, but the keys themselves
     * are not checked.
     */
    var sharedArticle = mutableMapOf<String, String>()
    var sharedContent = ""
    var forwardMoment: Moment? = null
    var publishPressed = false
    var publishLocation = ""
    var publishAllowRepost = 1
    var publishLabelCategory = ""
    var publishLabelSummary = ""
    var publishLabelId = 0
    var forward_reward_number = 0
    var forward_reward_type = 1
    var forward_reward_money = 0.0
    var pay_view_money = 0.0
    var is_forward_reward=false
    var password=""
    var hasDraft = false

    var cirlceFriendListener: OnFriendCirclePublishListener? = null

    /**
     * Clears the lists in place, so anyone holding the same list objects sees them emptied.
     * hasDraft and cirlceFriendListener are not touched.
     */
    fun reset() {
        dragImages.clear()
        compressedImages.clear()
        uploadedUrls.clear()
        shieldArrays.clear()
        sharedArticle.clear()
        publishWord = ""
        shieldType = 1
        forwardMoment = null
        sharedContent = ""
        publishPressed = false
        publishLocation = ""
        publishAllowRepost = 1
        type = PublishActivity.TYPE_TEXT
        publishLabelCategory = ""
        publishLabelSummary = ""
        publishLabelId = 0
        forward_reward_number = 0
        forward_reward_type = 1
        forward_reward_money = 0.0
        is_forward_reward=false
        pay_view_money = 0.0
        password=""
    }

    /**
     * 缓存最后一次打开输入的评论编辑内容
     */
    fun cacheCommentContent(targetId: String, content: String) {
        // One entry per target: for a targetId of 42 the key is cache_comment_42, so a later save
        // overwrites the earlier text.
        Preferences.saveString("cache_comment_$targetId", content)
    }

    /**
     * 取出之前缓存的输入框内容
     */
    fun getCacheCommentContentByTargetId(targetId: String) = Preferences.getString("cache_comment_$targetId") ?: ""


    interface OnFriendCirclePublishListener {
        fun onFriendCircleSuccess()
        fun onFriendCircleFailure(code: Int)
    }

    /**
     * Passed as the tip code for progress messages such as compressing or uploading, so it is kept
     * apart from the error codes 1 to 6 below.
     */
    var SUCCESS = 7

    var ERROR_AT_LEAST_ONE = 1
    var ERROR_PUBLISH_ERROR = 2
    var ERROR_PUBLISH_UPLOAD_ERROR = 3
    var ERROR_PUBLISH_VIDEO_THUMBLE_ERROR = 4
    var ERROR_PARAMS_ERROR = 5
    var ERROR_FORWARD_PARAMS_ERROR = 6


    /**
     * 发布文字类型
     */
    fun publishText() {
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        // The second argument is empty because a text post carries no resource JSON.
        realPublish(1, "", allowRepost = publishAllowRepost)
        // Reached right after realPublish returns, so success means the request was started. The
        // server's answer is handled only inside realPublish's subscriber.
        cirlceFriendListener?.onFriendCircleSuccess()
    }

    /**
     * The type argument comes from the callers: 1 text, 2 images, 3 video, 4 article, 5 forward, 6
     * game. res_json is the resource JSON each caller builds, and every other field is read from
     * this object when the call is made.
     */
    private fun realPublish(type: Int, res_json: String, allowRepost: Int) {
        val wrapper = SquaresPublishWrapper("", type, res_json,
                publishWord, publishLocation, shieldType, shieldArrays,
                allowRepost, publishLabelId, getLabels(), forward_reward_number, forward_reward_type, forward_reward_money, pay_view_money,password)
        SquaresModel().publishSquare(wrapper).dealComposeToMain()
                .subscribe(Consumer<Moment> { moment ->
                    if (moment.msgId == ServerCodeType.CODE_200) {
                        // Fills the returned moment with the local user's avatar, name and
                        // account, and gives it a fixed relative time, so it can be shown at once
                        // without reloading.
                        moment.avatar = Preferences.getHeading()!!
                        moment.name = Preferences.getName()!!
                        moment.uid = Preferences.getUserAccount().toString()
                        moment.before_time = "刚刚"
                        MiQuanActionCreator.publish(moment)
                    }else{
                        ActivityTaskStack.getTop()?.apply {
                           toast(when(moment.msgId){
                                ServerCodeType.CODE_609->{
                                    "密码错误"
                                }
                               ServerCodeType.CODE_607->{
                                   "余额不足"
                               }
                               ServerCodeType.CODE_605->{
                                   "超过最大限制"
                               }
                               ServerCodeType.CODE_604->{
                                   "低于最小限制"
                               }
                               ServerCodeType.CODE_403->{
                                   "转发失败,该条状态已删除"
                               }
                                else->{
                                    "发布失败"
                                }
                            })
                        }
                        MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "发布失败")
                    }
                    // Runs after both the 200 branch and the error-code branch. The Throwable
                    // consumer below does not clear it.
                    password=""
                }, Consumer<Throwable> { t ->
                    ActivityTaskStack.getTop()?.apply {
                        toast("发布失败")
                    }
                    MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "发布失败")
                })
    }

    /**
     * The server takes a list of labels, but only publishLabelSummary is sent: an empty summary
     * gives an empty list, otherwise a one-element list.
     */
    private fun getLabels(): List<String> {
        if (publishLabelSummary.isEmpty()) {
            return emptyList()
        }
        return listOf(publishLabelSummary)
    }

    fun publishImages() {
        publishPressed = true
        // 判断参数是否合理
        if (dragImages.size <= 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_PARAMS_ERROR)
            return
        }
        // 至少圈一名某人
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        MiQuanActionCreator.publishTips(SUCCESS, "压缩图片中")
        // 压缩图片
        ImageImp.compressMulti(dragImages) {
            // Every picked image must compress. For example, 3 picked and 2 returned stops here
            // with only a tip, and the listener is not called.
            if (it.size != dragImages.size) {
                MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "图片压缩失败")
                return@compressMulti
            }
            MiQuanActionCreator.publishTips(SUCCESS, "上传资源中")
            // 开始上传
            OssImp.uploadMulti(OSS_TYPE.IMAGES, it) { list ->
                if (list == null) {
                    MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "图片上传失败")
                    cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_UPLOAD_ERROR)
                } else {
                    // The uploaded URLs are sent as a JSON array in the order uploadMulti returned
                    // them.
                    val url = Gson().toJson(list)
                    realPublish(2, url, allowRepost = publishAllowRepost)
                    cirlceFriendListener?.onFriendCircleSuccess()
                }
            }
        }
    }

    /**
     * 发布视频
     */
    fun publishVideo() {
        publishPressed = true
        // 判断参数是否合理
        if (dragImages.size <= 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_PARAMS_ERROR)
            return
        }
        // 至少圈一名某人
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        // Cleared here because the thumbnail and video URLs are appended below, and
        // goSendFriendVideo needs exactly those two.
        uploadedUrls.clear()
        MiQuanActionCreator.publishTips(SUCCESS, "压缩视频中")
        // 视频压缩
        VideoImp.compressVideos(listOf(dragImages[0])) {
            // 处理压缩后的视频链接
            if (it.isNotEmpty()) {
                val targetUrl = it[0]
                MiQuanActionCreator.publishTips(SUCCESS, "获取缩略图中")
                VideoImp.fetchVideoThumble(it[0]) { thumble ->
                    if (thumble == null) {
                        MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "缩略图获取失败")
                        cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_VIDEO_THUMBLE_ERROR)
                    } else {
                        MiQuanActionCreator.publishTips(SUCCESS, "上传资源中")
                        // The thumbnail upload uses the IMAGES bucket. Its URL is always added
                        // first, before the video URL.
                        OssImp.uploadSingle(OSS_TYPE.IMAGES, thumble) {
                            it?.apply {
                                uploadedUrls.add(this)
                                // A compressed result that is already a network address is not
                                // uploaded again. It is added as the second URL as it stands.
                                if (targetUrl.startsWith("http")) {
                                    // 已是网络地址，直接使用
                                    uploadedUrls.add(targetUrl)
                                    goSendFriendVideo(uploadedUrls)
                                } else {
                                    MiQuanActionCreator.publishTips(SUCCESS, "上传视频中")
                                    // 缩略图上传成功，开始上传视频
                                    OssImp.uploadSingle(OSS_TYPE.VIDEOS, targetUrl, { url ->
                                        url?.apply {
                                            uploadedUrls.add(this)
                                            goSendFriendVideo(uploadedUrls)
                                        } ?: kotlin.run {
                                            MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "视频上传失败")
                                            cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_UPLOAD_ERROR)
                                        }
                                    })
                                }
                            } ?: kotlin.run {
                                MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "资源上传失败")
                                cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_UPLOAD_ERROR)
                            }
                        }
                    }
                }
            } else {
                MiQuanActionCreator.publishTips(ERROR_PUBLISH_ERROR, "视频压缩失败")
            }
        }
    }

    /**
     * The parameter is the shared uploadedUrls list. Its order is [thumbnail, video], so
     * reversed() sends [video, thumbnail]. Any count other than two is reported as
     * ERROR_PARAMS_ERROR.
     */
    private fun goSendFriendVideo(uploadedUrls: ArrayList<String>) {
        if (uploadedUrls.size != 2) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_PARAMS_ERROR)
            return
        }
        val url = Gson().toJson(uploadedUrls.reversed())
        realPublish(3, url, allowRepost = publishAllowRepost)
        cirlceFriendListener?.onFriendCircleSuccess()
    }


    /**
     * 发布游戏
     */
    fun publishGame() {

        publishPressed = true

        // The size check runs before the shield check, so a wrong article map is reported as
        // ERROR_PUBLISH_ERROR even when no shield target is chosen.
        if (sharedArticle.size != 3) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_ERROR)
            return
        }
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        // Renames the avatar key to thumbnail. A missing avatar, title or url key gives a null
        // value in the map instead of a failure.
        val url = Gson().toJson(mapOf(
                "thumbnail" to sharedArticle["avatar"],
                "title" to sharedArticle["title"],
                "url" to sharedArticle["url"]

        ))
        realPublish(6, url, allowRepost = publishAllowRepost)
        cirlceFriendListener?.onFriendCircleSuccess()
    }

    /**
     * 发布文章
     */
    fun publishArticle() {

        publishPressed = true

        if (sharedArticle.size != 3) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_PUBLISH_ERROR)
            return
        }
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        // Unlike publishGame, the map is sent with its own keys as given.
        val url = Gson().toJson(sharedArticle)
        realPublish(4, url, allowRepost = publishAllowRepost)
        cirlceFriendListener?.onFriendCircleSuccess()
    }

    /**
     * Unlike the other publish methods, a parameter failure here returns before publishPressed is
     * set.
     */
    fun publishForward() {
        // 判断参数是否合理
        if (sharedContent.isEmpty() || forwardMoment == null) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_FORWARD_PARAMS_ERROR)
            return
        }
        publishPressed = true

        if (forwardMoment == null) {
            return
        }
        if ((shieldType == 2 || shieldType == -2) && shieldArrays.size == 0) {
            cirlceFriendListener?.onFriendCircleFailure(ERROR_AT_LEAST_ONE)
            return
        }
        // For types 1 to 4 and 6, the forward points at the moment's own mid.
        if (forwardMoment!!.type in 1..4 || forwardMoment!!.type == 6) {
            val url = Gson().toJson(mapOf(
                    "mid" to forwardMoment!!.mid
            ))
            realPublish(5, url, allowRepost = publishAllowRepost)
        } else {
            // For any other type, the mid is read from the moment's res_json. getString throws a
            // JSONException if the JSON is malformed or has no mid.
            val jsonObject = JSONObject(forwardMoment!!.res_json)
            val url = Gson().toJson(mapOf(
                    "mid" to jsonObject.getString("mid")
            ))
            // This branch always sends allowRepost as 1, whatever publishAllowRepost holds.
            realPublish(5, url, allowRepost = 1)
        }
        cirlceFriendListener?.onFriendCircleSuccess()
    }


}
