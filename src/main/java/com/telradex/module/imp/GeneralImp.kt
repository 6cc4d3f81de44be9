/*
 * Implements GeneralApi as one singleton that handles app-wide tasks: reducer registration, server
 * configuration, OSS credentials, results from picker and camera activities, custom push
 * notifications, QR codes, version checks and fingerprint prompts. Network calls go through
 * RetrofitManager or the http builder. Their JSON is decoded by analysisServer, which also reacts
 * to session-expiry and upgrade codes before callers see the code. Server config and STS replies
 * are copied into the global Config fields and Preferences, so later SDK and upload calls read
 * whatever the most recent setupConfigImp or initOss stored. Callbacks from network and SDK code
 * may come off the main thread, so UI work in them is posted to the main Looper.
 */
package com.telradex.module.imp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.telradex.view.activity.profile.UserProfileActivity
import android.support.annotation.RequiresApi
import android.text.Html
import android.view.Gravity

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.base.reduce.Reduce
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.Auth
import com.telradex.data.entity.BaseResponse
import com.telradex.data.entity.ConfigModel
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.OSS_TYPE
import com.telradex.data.entity.VersionUpdata
import com.telradex.extension.bigger
import com.telradex.extension.dealComposeToMain
import com.telradex.extension.dealObservable
import com.telradex.extension.disContent
import com.telradex.extension.exception
import com.telradex.extension.generalAnalysisResponse
import com.telradex.extension.getExtensionName
import com.telradex.extension.getVersionCode
import com.telradex.extension.isURL
import com.telradex.extension.showUpdateWarningDialog
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.api.GeneralApi
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.http
import com.telradex.net.RetrofitManager
import com.telradex.redux.action.GeneralActionCreator
import com.telradex.redux.action.MiQuanActionCreator
import com.telradex.redux.action.OSSActionCreator
import com.telradex.redux.action.TeamActionCreator
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.CheckedContactsReduce
import com.telradex.redux.reduce.FileDownloadReduce
import com.telradex.redux.reduce.FileSelectReduce
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.reduce.GeneralReduce
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.reduce.ImageCompressReduce
import com.telradex.redux.reduce.LocationReduce
import com.telradex.redux.reduce.LoginReduce
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.redux.reduce.MiQuanReduce
import com.telradex.redux.reduce.OSSReduce
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.ProxyReduce
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.reduce.SettingReduce
import com.telradex.redux.reduce.StickerReduce
import com.telradex.redux.reduce.TeamReduce
import com.telradex.redux.reduce.UserNearByReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.reduce.VideoCompressReduce
import com.telradex.redux.reduce.WhiteListReduce
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.view.activity.contacts.officialAccount.wallet.PersonalWalletDB
import com.telradex.view.activity.contacts.officialAccount.wallet.WalletOfficialAccount
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.general.media.ImageEditActivity
import com.telradex.view.activity.home.LoginActvity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.activity.session.function.avChat.AVChatProfile
import com.telradex.view.activity.session.function.avChat.team.TeamVideoMemberData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.service.DownloadManager
import com.telradex.view.widget.JsonFormate
import com.telradex.view.widget.PersonalSettingDB
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexAVChatDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.miquan.FriendCircleManager
import com.telradex.view.widget.safe.FingerPrintHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

import java.io.File
import java.util.Date
import java.util.regex.Pattern

import org.json.JSONObject
import org.litepal.crud.DataSupport

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener

object GeneralImp : GeneralApi {
    /**
     * Result codes passed to the ffmpegExecute callback: 1 when EpEditor reports success, 2 when
     * it reports failure.
     */
    val FFMPEG_SUCCESS = 1
    val FFMPEG_FAILURE = 2

    /**
     * Builds a new list of twenty-three reducer instances on every call. Callers that call it
     * twice get separate reducer objects, not shared ones.
     */
    override fun generateReduceSets(): List<Reduce> {
        return listOf(
                LoginReduce(),
                UserReduce(),
                IMReduce(),
                TeamReduce(),
                FriendReduce(),
                MessageObserverReduce(),
                WhiteListReduce(),
                FileSelectReduce(),
                VideoCompressReduce(),
                PaymentReduce(),
                StickerReduce(),
                OSSReduce(),
                YunFileReduce(),
                FileDownloadReduce(),
                RedPackageReduce(),
                SettingReduce(),
                LocationReduce(),
                UserNearByReduce(),
                GeneralReduce(),
                CheckedContactsReduce(),
                ImageCompressReduce(),
                ProxyReduce(),
                MiQuanReduce())
    }

    /**
     * Asks the server for a promotion QR code and hands its url to block on success. Any failure
     * response hands block an empty string instead, so block is called once per completed request.
     */
    override fun generateSpreadQRCode(block: (String) -> Unit) {
        RetrofitManager.getService()
                .generateSpreadQRCode()
                .dealComposeToMain()
                .dealObservable(null) {
                    it.msgId.generalAnalysisResponse(null, { block(it.url) }, { block("") })
                }
    }

    /**
     * Clears the three cached squares entries. Unless onlySquares is true, it also clears the
     * stored server config and resets the saved error counter to 0.
     */
    override fun clearLocalCache(onlySquares: Boolean) {
        Preferences.saveString("squares_1", "")
        Preferences.saveString("squares_2", "")
        Preferences.saveString("squares_3", "")
        // After a full clear, loadServerConfigFromLocal finds no stored config until setupConfig
        // saves a new non-empty one.
        if (!onlySquares) {
            Preferences.saveString("server_config", "")
            Preferences.saveInt(Preferences.KEY_ERROR_COUNT, 0)
        }
    }

    /**
     * If a friend-circle draft exists, asks the user whether to resume it. Resuming opens the text
     * publish screen and never runs block. Discarding resets FriendCircleManager, clears hasDraft
     * and then runs block. With no draft, block runs at once.
     */
    override fun checkNoDraft(ctx: Context, block: () -> Unit) {
        if (FriendCircleManager.hasDraft) {
            TelradexTextDialog.init(ctx)
                    .setDialogCenterText("发现您尚有未编辑完的内容，是否继续编辑?")
                    .setRightButton("继续编辑") { _, dialog ->
                        dialog.dismiss()
                        // The dialog is dismissed before the screen opens, so it does not linger
                        // behind the publish activity.
                        PublishActivity.start(ctx, PublishActivity.TYPE_TEXT, ArrayList(), "", "")
                    }
                    .setCancelClickListener { _, dialog ->
                        FriendCircleManager.reset()
                        FriendCircleManager.hasDraft = false
                        dialog.dismiss()
                        block()
                    }
                    .show()
        } else {
            block()
        }
    }

    /**
     * Turns a full OSS URL into a path relative to the bucket. If OSS_END_POINT is E and src is E
     * + "//img/a.jpg", the endpoint is removed and the loop drops both leading slashes, giving
     * "img/a.jpg". URLs that do not start with the endpoint are returned unchanged.
     */
    override fun prepareUrlForCollection(src: String): String {
        var res = src
        if (res.startsWith(Config.OSS_END_POINT)) {
            res = res.replace(Config.OSS_END_POINT, "")
            // The loop strips every leading slash, not just one, so double slashes after the
            // endpoint give the same result.
            while (res.startsWith("/")) {
                res = res.drop(1)
            }
        }
        return res
    }

    /**
     * Routes the results of picker, camera, scanner and contact-chooser activities to the next
     * screen or action, matching on requestCode. Any requestCode not listed here is ignored. Most
     * branches do nothing unless resultCode is RESULT_OK and an intent is present.
     */
    override fun dealActivityResult(ctx: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.REQUEST_SELECT_IMIAGES) {
            if (resultCode == Activity.RESULT_OK) {
                // The image picker must return a data intent here, since it is dereferenced with
                // !!. A "type" of 1 means a list of path strings, 2 means serialized FileModel
                // objects, and a missing extra defaults to 1.
                val type = data!!.getIntExtra("type",1)
                val imgs = ArrayList<String>()
                when(type) {
                    1 -> {
                        val images = data.getStringArrayListExtra("images")
                        imgs.addAll(images!!)
                    }
                    2 -> {
                        // Any other type value leaves imgs empty, and ImageEditActivity is still
                        // started with that empty list.
                        val  ll = data.getSerializableExtra("images") as ArrayList<FileModel>
                        ll.forEach {
                            imgs.add(it.uri)
                        }
                    }
                }

                ImageEditActivity.start(ctx, imgs)
            }

        } else if (requestCode == RequestCode.REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                val imageUrl = data?.getStringExtra("imageUrl")
                if (!imageUrl.isNullOrEmpty()) {
                    ImageEditActivity.start(ctx, arrayListOf(imageUrl!!))
                }
            }

        } else if (requestCode == RequestCode.REQUEST_SELECT_VIDEOS) {
            if (resultCode == Activity.RESULT_OK) {

                // When the "videos" extra is missing or null, a failure toast is shown and the
                // whole method returns before PublishActivity starts.
                val videosl = data?.getSerializableExtra("videos") as ArrayList<FileModel>? ?: let {
                    ctx.toast("视频选择失败")
                    return
                }
                val videos = ArrayList<String>()
                videosl.forEach {
                    videos.add(it.uri)
                }

                PublishActivity.start(ctx, PublishActivity.TYPE_VIDEO_PHOTO, videos)
            }

        } else if(requestCode == RequestCode.REQUEST_TAKE_VIDEO_FOR_MIQUAN) {
            // Recorded videos for the friend circle go straight to the publish screen as a
            // one-item list. A missing videoUrl extra ends the branch silently.
            if (resultCode != Activity.RESULT_OK || data == null) return
            val videoUrl = data.getStringExtra("videoUrl") ?: return
            PublishActivity.start(ctx, PublishActivity.TYPE_VIDEO_PHOTO, arrayListOf(videoUrl))

        } else if(requestCode == RequestCode.REQUEST_QRCODE_SCAN) {
            if (resultCode != Activity.RESULT_OK || data == null) return
            val code = data.getStringExtra("data") ?: return
            realQRCodeDeal(ctx, code)

        } else if(requestCode == RequestCode.REQUEST_TAKE_VIDEO_FOR_YUN) {
            if (resultCode == Activity.RESULT_OK) {
                val videoUrl = data?.getStringExtra("videoUrl")
                if (!videoUrl.isNullOrEmpty()) {
                    // The record metadata is stored in uploadYunVideoTemp before the upload
                    // starts, so it is already set when the upload action is dispatched. Duration
                    // and size may be null if the recorder did not supply them.
                    uploadYunVideoTemp = mapOf(
                            "localFile" to videoUrl,
                            "duration" to data?.getStringExtra("duration"),
                            "size" to data?.getStringExtra("size"),
                            "fileName" to File(videoUrl).name
                    )
                    // OSS credentials for the "videos" type are fetched first. A non-null Auth
                    // means Config already holds the new keys, and the single upload is dispatched
                    // tagged "videoRecord".
                    initOss(listOf("videos")) {
                        if (it != null) {
                            OSSActionCreator.ossUploadSingle(OSS_TYPE.VIDEOS, mapOf("tag" to "videoRecord", "url" to videoUrl!!))
                        } else {
                            // The initOss callback can arrive off the main thread, so the failure
                            // toast is posted to the main Looper.
                            Handler(Looper.getMainLooper()).post {
                                ctx.toast("视频上传失败")
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 0x01) {
            // Result of a contact chooser: the selected ids are forwarded to the friend-circle
            // forwarding action as person-to-person targets.
            if (resultCode != Activity.RESULT_OK || data == null) return
            val selected = data.getStringArrayListExtra("EXTRA_CONTACTS_IDS") ?: return
            MiQuanActionCreator.chooseUserForForwarding(selected, "p2p")
        } else if (requestCode == 0x11) {
            // The team chooser signals success with resultCode 0x11 rather than RESULT_OK, so a
            // RESULT_OK from it is ignored here. The ids are forwarded as team targets.
            if (resultCode != 0x11 || data == null) return
            val selected = data.getStringArrayListExtra("EXTRA_RESULT_IDS") ?: return
            MiQuanActionCreator.chooseUserForForwarding(selected, "team")
        }
    }

    /**
     * Loads the current account's saved notification settings and applies them to the NIM SDK. If
     * nothing is stored, default settings are created instead.
     */
    override fun setupPersonalSettingDB() {
        var list: List<PersonalSettingDB> = ArrayList()
        try {
            // The query is filtered by the uid from Preferences. If it throws, list stays empty,
            // and the default-settings path is taken as if no row existed.
            list = DataSupport
                    .where("uid = ?", "${Preferences.getUserAccount()}")
                    .find(PersonalSettingDB::class.java)
        } catch (e: Throwable) {
            LogImp.logThrowable(e)
        }

        if (list.isEmpty()) {
            try {
                initPersonalSetting()
            } catch (e : Exception) {
                LogImp.logException(e)
            }
        } else {
            // The values are copied into this config object, which is then handed to the SDK.
            val statusBarNotificationConfig = StatusBarNotificationConfig()
            try {
                // Only the first matching row is used, even if several rows share the same uid.
                list[0].let{
                    NIMClient.toggleNotification(it.showNewNotify)
                    statusBarNotificationConfig.hideContent = it.hideContent
                    statusBarNotificationConfig.vibrate = it.vibrate
                    statusBarNotificationConfig.ring = it.ring
                    statusBarNotificationConfig.downTimeToggle = it.dowmTimeToggle
                    statusBarNotificationConfig.downTimeBegin = it.startTime
                    statusBarNotificationConfig.downTimeEnd = it.endTime
                }
                NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
            } catch (e: Exception) {
                LogImp.logException(e)
            }

        }
    }

    /**
     * Adds det to the stored squares notification total. Negative values are not clamped, so the
     * total can fall below zero.
     */
    private fun saveSquaresNotifyNumToLocal(det: Int) {
        val localNum = Preferences.getInt("squares_notify_num", 0)
        Preferences.saveInt("squares_notify_num", localNum!! + det)
    }

    fun resetNotifyNum() {
        Preferences.saveInt("focus_notify", 0)
    }

    fun addNotifyNum(dif: Int) {
        // Keeps the focus counter at zero or above: with 0 stored, addNotifyNum(-1) saves max(0,
        // -1) = 0.
        Preferences.saveInt("focus_notify", Math.max(0, getNotifyNum() + dif))
    }

    fun getNotifyNum(): Int {
        return Preferences.getInt("focus_notify", 0) ?: 0
    }

    /**
     * Parses a custom NIM notification whose content is JSON with a string "type". "push" carries
     * an object "content" with an integer sub-type that selects the action below. "mul_video"
     * carries a team video invitation. Every JSON read is strict, so a missing key throws and the
     * rest of the handling stops.
     */
    override fun dealCustomNotify(ctx: Context, notify: CustomNotification) {
        exception {
            val jsonObject = JSONObject(notify.content)
            val type = jsonObject.getString("type")
            if (type == "push") {
                when (jsonObject.getJSONObject("content").getInt("type")) {
                    in -4..4 -> {
                        // Sub-types -4 through 4 are processed only while an activity is on the
                        // stack. Otherwise the notification is dropped without updating any
                        // counter.
                        if (ActivityTaskStack.getTop() == null) return@exception
                        when (jsonObject.getJSONObject("content").getInt("type")) {

                            1 -> {
                                MiQuanActionCreator.homeMsgCount(0)
                            }
                            else -> {
                                MiQuanActionCreator.addMiQuanNotify(notify.content)
                                // Positive sub-types add one and the others subtract one: type 3
                                // gives +1, while -2 and 0 both give -1. The same delta goes to
                                // the local squares total and the home message count.
                                saveSquaresNotifyNumToLocal(if (jsonObject.getJSONObject("content").getInt("type") > 0) 1 else -1)
                                MiQuanActionCreator.homeMsgCount(if (jsonObject.getJSONObject("content").getInt("type") > 0) 1 else -1)
                            }
                        }
                    }
                    -10, 10 -> {
                        // Integer division turns 10 into +1 and -10 into -1 for the focus counter,
                        // and the focus action is then dispatched.
                        addNotifyNum(jsonObject.getJSONObject("content").getInt("type").div(10))
                        GeneralActionCreator.focusNotify()
                    }
                    6 -> {
                        AudioImp.playWarning()
                    }
                    7 -> {
                        val lv = jsonObject.getJSONObject("content").getString("lv")
                        Preferences.saveUserLv(lv)
                    }
                    8 -> {//红包通知
                        // When fid equals uid, the tips message goes to that user's P2P session.
                        // Otherwise it goes to the team session whose id is fid. It is sent only
                        // after the user's name has been fetched.
                        val fid = jsonObject.getJSONObject("content").getString("fid")
                        val uid = jsonObject.getJSONObject("content").getString("uid")
                        UserMainInfo.fetchName(uid){_,name ->
                            MessageSend.sendTipsMessage(if (fid == uid) uid else fid, if (fid == uid) SessionTypeEnum.P2P else SessionTypeEnum.Team, "${name}领取了你的福包")
                        }
                    }
                    9 -> {
                        // The "attach" object is stored as a wallet row for the signed-in uid. A
                        // text message is then written only to the local database of the wallet
                        // account's P2P session, marked as sent and stamped with the current time.
                        val db = Gson().fromJson(jsonObject.getJSONObject("content").getJSONObject("attach").toString(), PersonalWalletDB::class.java)
                        db.currentAccount = UserMainInfo.myUid
                        db.save()
                        val customMsg = MessageBuilder.createTextMessage(WalletOfficialAccount.ACCOUNT, SessionTypeEnum.P2P, "[钱包通知]")
                        customMsg.status = MsgStatusEnum.success
                        NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(customMsg, true, Date().time)
                    }
                    else -> {
                    }
                }
            } else if (type == "mul_video") {
                // An invitation is ignored if a call is already running or if "communication" is
                // true.
                if (AVChatProfile.getInstance().isAVChatting) return@exception
                val roomID = jsonObject.getString("content")
                val isAnother = jsonObject.getBoolean("communication")
                if (isAnother) return@exception
                val teamVideo = Gson().fromJson(roomID, TeamVideoMemberData::class.java)
                // isAVChatting is set before the dialog appears, so any further mul_video
                // notification arriving while it is open is ignored by the check above. The
                // "content" string is parsed as the team video member data.
                AVChatProfile.getInstance().isAVChatting = true
                val dialog = TelradexAVChatDialog.init(ActivityTaskStack.getTop(), TelradexAVChatDialog.Type.TEAM_VIDEO)
                        .setTitle("群聊")
                dialog.bindTeamVideoData(teamVideo).show()
            }
        }
    }

    /**
     * Built on every call from the current OSS_END_POINT, so it reflects the endpoint set by the
     * latest setupConfigImp.
     */
    override fun getJsHost(): String {
        return Config.OSS_END_POINT + Config.JS_PATH
    }

    /**
     * Property spelling of getJsHost() for Kotlin callers.
     */
    @get:JvmName("jsHostValue")
    val jsHost: String
        get() = getJsHost()

    /**
     * Runs an FFmpeg command through EpEditor and reports FFMPEG_SUCCESS or FFMPEG_FAILURE to
     * block. Progress updates are ignored, so block is called only when the command finishes.
     */
    override fun ffmpegExecute(cmd: String, block: (Int) -> Unit) {
        exception {
            EpEditor.execCmd(cmd, 0, object : OnEditorListener {
                override fun onSuccess() {
                    block(FFMPEG_SUCCESS)
                }

                override fun onFailure() {
                    block(FFMPEG_FAILURE)
                }

                override fun onProgress(progress: Float) {
                }
            })
        }
    }

    /**
     * Writes str to the system clipboard obtained from the application context. A confirmation
     * toast is shown on the top activity when one exists.
     */
    override fun copyToClipboard(str: String) {
        // 得到剪贴板管理器
        val cmb = App.instance?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cmb?.text = str
        ActivityTaskStack.getTop()?.toast("复制成功")
    }

    /**
     * Creates and saves the default notification settings for the current account: notifications,
     * ring and vibrate on, content shown, and quiet hours 23:00 to 08:00 but switched off.
     * Notifications are then enabled in the SDK.
     */
    override fun initPersonalSetting() {
        com.telradex.extension.exception {
            // uid is taken from Preferences as a string, matching the "uid = ?" query in
            // setupPersonalSettingDB, so the next start finds this row.
            val db = PersonalSettingDB().apply {
                uid = Preferences.getUserAccount().toString()
                hideContent = false
                showNewNotify = true
                ring = true
                vibrate = true
                dowmTimeToggle = false
                startTime = "23:00"
                endTime = "08:00"
            }
            db.saveThrows()
            NIMClient.toggleNotification(true)
        }
    }

    //指纹识别
    var fingerprintHelper : FingerPrintHelper?= null

    /**
     * Starts a fingerprint prompt on API 23 and above. On lower versions nothing happens and block
     * is never called. The helper is kept in fingerprintHelper so cancelIdentifyFinger can stop
     * the same prompt.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun identifyFinger(ctx: Context, keyType: String, dataKey: String,purpose: Int = 2,content: String? = null,block: (Int, String?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = FingerPrintHelper(ctx)
            fingerprintHelper?.let {
                // The token reaches block only with FINGER_RESULT_SUCCESS. Every other result code
                // is reported with a null token.
                it.callBack = { code, token ->
                    block(code, if (code == FingerPrintHelper.FINGER_RESULT_SUCCESS) token else null)
                }
                it.setPurpose(purpose)
                // Purpose 1 creates a key for keyType and authenticates with content, so callers
                // passing purpose 1 must supply non-null content. Any other purpose authenticates
                // with empty content and no key generation.
                if (purpose == 1) {
                    it.generateKey(keyType)
                    it.authenticate(keyType,dataKey, content!!)
                } else {
                    it.authenticate(keyType,dataKey, "")
                }
            }
        }
    }

    fun cancelIdentifyFinger() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper?.stopAuthenticate()
        }
    }

    /**
     * Metadata of the last recorded cloud-drive video: localFile, duration, size and fileName. It
     * is set when the recorder returns, before its upload begins.
     */
    var uploadYunVideoTemp : Map<String, String?>? = null

    /**
     * Acts on the payment SDK's result string. "9000" runs block after one second, "8000" shows a
     * pending tip, and any other value shows a failure tip. The tips need a top activity and are
     * skipped without one.
     */
    override fun dealAlipayResult(resultState: String, block: () -> Unit) {
        when(resultState) {
            "9000" -> {
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must be called on a thread that has one, such as the main thread.
                Handler().postDelayed({
                    block()
                }, 1000)
            }
            "8000" -> {
                ActivityTaskStack.getTop() ?: return
                ActivityTaskStack.getTop()!!.tips("提示", "支付结果确认中")
            }
            else -> {
                ActivityTaskStack.getTop() ?: return
                ActivityTaskStack.getTop()!!.tips("提示", "支付失败")
            }
        }
    }

    /**
     * Handles a scanned code. Null shows a parse-failure toast, and any URL opens in the in-app
     * browser. Otherwise the text is parsed as an app code: "user" opens a profile, "group" sends
     * a join request and "web" performs web login. Non-app codes are shown as raw text in a toast.
     */
    override fun realQRCodeDeal(ctx: Context, data: String?) {
        if (data == null) {
            ActivityTaskStack.getTop() ?: return
            ActivityTaskStack.getTop()!!.toast("二维码解析失败")
            return
        } else if(data.isURL()) {
            BrowserActivity.start(ctx, BrowserActivity.TYPE_NORMAL, "", data)
            return
        }
        // Unknown types inside an app code fall through every branch, so nothing happens for them.
        val result = QRCodeImp.parse(data)
        if (result.isTelradex) {
            if (result.type == "user") {
                // The user's profile opens (nothing took the GET_USER_BY_PHONE state).
                UserImp.findUserByPhone(result.value, "single") { _, user ->
                    user?.let { Handler(Looper.getMainLooper()).post { UserProfileActivity.start(ctx, it.uid) } }
                }
            } else if (result.type == "group") {
                TeamActionCreator.addTeam(result.value, "请求入群")
            } else if (result.type == "web") {
                UserActionCreator.loginFroWeb(result.value)
            }
        } else {
            ActivityTaskStack.getTop() ?: return
            ActivityTaskStack.getTop()!!.toast(data)
        }
    }

    /**
     * Collects the src of every img tag in htmlSrc, in document order, and passes the list to
     * call. call runs exactly once, from finally, so on an exception it receives the URLs found
     * before the failure.
     */
    override fun fetchImgSrc(htmlSrc: String,call: (List<String>) -> Unit) {
        // Group 2 holds the attributes between the tag name and its closing. The lazy match stops
        // at the first "/>", "></img>" or ">".
        var matcher = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)").matcher(htmlSrc)
        val urls = ArrayList<String>()
        try {
            while (matcher.find()) {
                val group = matcher.group(2)
                // Example: for the attributes ` alt="x" src='a.png?w=1&amp;h=2'`, group 3 is
                // a.png?w=1&amp;h=2, and after entity decoding the URL added is a.png?w=1&h=2.
                // Tags without a quoted src are skipped.
                val matcher2 = Pattern.compile("(src|SRC)=(\"|\')(.*?)(\"|\')").matcher(group)
                if (matcher2.find()) {
                    // Html.fromHtml decodes entities such as &amp; inside the src value.
                    urls.add(Html.fromHtml(matcher2.group(3)).toString())
                }
            }
        } catch (e: Exception) {
            LogImp.logException(e)
        } finally {
            call(urls)
        }
    }

    /**
     * Fetches STS credentials for the given types and copies the key id, secret, token and access
     * path into Config before calling call. Any upload started from call therefore uses the new
     * values. On failure, Config keeps its previous values and call receives null.
     */
    override fun initOss(type: List<String>,call: (Auth?) -> Unit) {
        fetchSTS(type) {
            if (it != null) {
                /**
                 *  阿里云配置
                 */
                Config.OSS_ACCESS_KEY_ID = it.AccessKeyId
                Config.OSS_ACCESS_KEY_SECRET = it.AccessKeySecret
                Config.OSS_SECURITY_TOKEN = it.SecurityToken
                Config.OSS_ACCESS_DIR = it.AccessPath
            }
            call(it)
        }
    }

    /**
     * Requests temporary OSS credentials. The types are sent JSON-encoded in the query, for
     * example types=["videos"]. call gets the parsed "auth" object on CODE_200, and null for any
     * other code or a failed request.
     */
    override fun fetchSTS(type: List<String>,call: (Auth?) -> Unit) {
        http {
            url = "${Config.HOST}/config/sts?types=${JsonFormate.gson.toJson(type)}"
            method = "get"
            onSuccess {
                // analysisServer also runs its side effects here: a 401 reply opens the login
                // screen before call(null) runs.
                val (code, data) = analysisServer(it, "auth")
                if (code == ServerCodeType.CODE_200) {
                    call(JsonFormate.gson.fromJson(data, Auth::class.java))
                } else {
                    call(null)
                }
            }
            onFail {
                call(null)
            }
        }
    }

    /**
     * Shows the upgrade dialog when the server's app_version differs from the installed version
     * and the installed one is not bigger. In a forced update, the cancel button is hidden and the
     * dialog stays open after "update" is tapped.
     */
    @SuppressLint("RtlHardcoded")
    override fun showUpdata(ctx: Context, data: VersionUpdata) {
        com.telradex.extension.exception {
            val versionName = ctx.getVersionCode()
            val updateDetail = StringBuilder()
            var force = false
            // update_detail is a JSON array of strings. The first item is a flag and the rest are
            // the note lines. For ["1","Fix A","Fix B"], installed "1.0" and server "1.1", force
            // is true and the notes are "Fix A\nFix B\n". An empty array leaves force false and
            // the notes empty.
            Gson().fromJson<List<String>>(data.update_detail, object : TypeToken<List<String>>() {
            }.type).let {
                if (it.size > 0) {
                    // force requires the flag "1" and a version difference, so an installed build
                    // equal to the server version never gets a forced dialog. A non-numeric first
                    // item throws from toInt.
                    force = it[0].toInt() == 1 && versionName != data.app_version
                    it.drop(1).forEach {
                        updateDetail.append("$it\n")
                    }
                }
            }
            var dialog = TelradexTextDialog.init(ctx)
                    .configTitleText(true, Gravity.CENTER, Color.GRAY, 18F, "版本更新")
                    .configContentText(true, Gravity.LEFT, Color.GRAY, 13F, "版本:${data.app_version}\n大小:${data.update_size}MB\n更新时间:${data.update_time}\n更新说明:\n${updateDetail}")
                    .setRightButton("更新") { _, dialog ->
                        if (!File(Config.ROOT + "/apk").exists()) FileImp.initFolders()
                        DownloadManager.downloadNotify(data.update_url, "apk", true)
                        ctx.toast("新版本安装包正在后台下载更新，下载完成后自动安装")
                        // 强制更新时点击后不关闭对话框
                        if (!force) dialog.dismiss()
                    }
            // The button and cancel state are set on every call, but dialog.show() below is the
            // only step gated by the version comparison.
            dialog.setCancelButtonVisibility(!force)

            if (versionName != data.app_version && !versionName.bigger(data.app_version)) {
                com.telradex.extension.exception {
                    dialog.show()
                }
            }
        }
    }



    /**
     * Builds a string of length characters drawn from the 62 letters and digits in str2. A length
     * of 0 or less gives an empty string because the range is empty.
     */
    override fun getRandomString(length: Int): String {
        val str = StringBuffer();
        val str2 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val len = str2.length
        for (i in 0..length - 1) {
            // The index is round(random * 61), which always lies within 0..61, so it never goes
            // past the end of str2.
            str.append(str2.get(Math.round(Math.random() * (len - 1)).toInt()));
        }
        return str.toString();
    }

    /**
     * A non-empty config string is parsed and applied, then saved as "server_config" for later
     * offline starts. An empty string reloads the last saved config instead. Any parse or setup
     * exception is logged, and the string is not saved.
     */
    override fun setupConfig(ctx: Context, config: String) {
        try {
            if (config.length > 0) {
                val configModel = Gson().fromJson(config, ConfigModel::class.java)
                setupConfigImp(ctx, configModel)
                // Saving happens only after setupConfigImp returns, so a config that fails to
                // apply never replaces the stored one.
                Preferences.saveString("server_config", config)
            } else loadServerConfigFromLocal(ctx)
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }

    /**
     * Pushes the server config into the share, map and location SDKs, into the OSS endpoint and
     * bucket in Config, and into the stored red-packet distances. The wechat, qq, gif51 and
     * red_packet sections are optional and skipped when null. The oss and features sections are
     * read on every call.
     */
    private fun setupConfigImp(ctx: Context, configModel: ConfigModel) {
        configModel.wechat?.apply {
            PlatformConfig.setWeixin(id, secret)
        }
        configModel.qq?.apply {
            PlatformConfig.setQQZone(id, key)
        }
        configModel.gif51?.apply {
            Config.GIF_51_APP_KEY = key
            Config.GIF_51_APP_SECRET = secret
        }
        UMShareAPI.init(ctx, configModel.umeng)
        AMapLocationClient.setApiKey(configModel.amap)
        ServiceSettings.getInstance().setApiKey(configModel.amap)
        MapsInitializer.initialize(ctx)
        MapsInitializer.setApiKey(configModel.amap)
        // Updating OSS_END_POINT here also changes what getJsHost and prepareUrlForCollection use
        // from now on.
        Config.OSS_END_POINT = configModel.oss.endpoint
        Config.OSS_BUCKET_NAME = configModel.oss.bucket_name
        Config.RED_WINE_HOST = configModel.features.getRealUrl()
        configModel.red_packet?.apply {
            Preferences.saveString("view_distance", view_distance.toString())
            Preferences.saveString("seize_distance", seize_distance.toString())
        }
        // Folders are created only when the AR map path is missing, but initJsArmap runs on every
        // config load.
        if (!File(Config.AR_MAP_PATH).exists()){
            FileImp.initFolders()
        }
        FileImp.initJsArmap()
    }

    /**
     * Returns an empty string when features or its wine entry is null. Otherwise it passes
     * wine.url, wine.enabled and an empty fallback to disContent.
     */
    private fun ConfigModel.Feature?.getRealUrl(): String {
        val wine = this?.wine ?: return ""
        return wine.url.disContent(wine.enabled, "")
    }

    /**
     * Re-applies the config saved by setupConfig. With nothing saved, the empty string makes Gson
     * return null, and the method returns without touching any SDK.
     */
    fun loadServerConfigFromLocal(ctx: Context) {
        try {
            val configModel = Gson().fromJson(Preferences.getString("server_config")
                    ?: "", ConfigModel::class.java)
            configModel ?: return
            setupConfigImp(ctx, configModel)
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }

    /**
     * Posts feedback text to the server and passes back the reply code from analysisServer. A
     * network failure reports CODE_SERVER_BUSY.
     */
    override fun sendSuggest(msg: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/feed_back"
            method = "post"
            params = mapOf("message" to msg)
            onSuccess {
                val (code) = analysisServer(it)
                block(code)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * Fetches the Android version record from the server. block gets CODE_200 with the parsed
     * "version" object, any other server code with null, or CODE_SERVER_BUSY with null when the
     * request fails.
     */
    override fun checkVersion(block: (String, VersionUpdata?) -> Unit) {
        http {
            url = Config.HOST + "/config/version/android"
            method = "get"
            onSuccess {
                val (code, data) = analysisServer(it, "version")
                if (code == ServerCodeType.CODE_200) {
                    val version = Gson().fromJson(data, VersionUpdata::class.java)
                    block(code, version)
                } else {
                    block(code, null)
                }
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }
        }
    }

    /**
     * Decodes a server reply into a code and up to two string fields. The code is read from
     * "msgId", and element and element2 are read only when it is CODE_200. JSON errors, including
     * a missing requested field, are logged and reported as CODE_ERROR with null data.
     */
    override fun analysisServer(response: String, element: String?, element2: String?): BaseResponse {
        try {
            val json = JSONObject(response)
            // Every non-200 code returns null data, so callers check the code before reading the
            // data.
            val code = json.getString("msgId")
            if (code == ServerCodeType.CODE_200) {
                if (element == null) {
                    return BaseResponse(code, null, null)
                } else {
                    if (element2 == null) {
                        val data = json.getString(element)
                        return BaseResponse(code, data, null)
                    } else {
                        val data1 = json.getString(element)
                        val data2 = json.getString(element2)
                        return BaseResponse(code, data1, data2)
                    }
                }
            } else {
                when (code) {
                    ServerCodeType.CODE_401 -> {
                        // On 401, the login screen is opened unless it is already the top
                        // activity. The new-task flag is required because the start uses the
                        // application context.
                        if (App.instance != null && ActivityTaskStack.getTop() != null && ActivityTaskStack.getTop()?.javaClass?.canonicalName != "com.telradex.view.activity.home.LoginActvity") {
                            val intent = Intent(App.instance!!, LoginActvity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            App.instance!!.startActivity(intent)
                            // All activities on the stack are finished after login is launched, so
                            // back navigation cannot return to the signed-in screens.
                            ActivityTaskStack.finishAll()
                        }
                    }
                    ServerCodeType.CODE_404 -> {
                        ActivityTaskStack.getTop()?.showUpdateWarningDialog()
                    }
                }
                return BaseResponse(code, null, null)
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            return BaseResponse(ServerCodeType.CODE_ERROR, null, null)
        }
    }

    /**
     * Falls back to "jpg" when the extracted extension is longer than five characters. For
     * example, "png" is kept, but "png?x=12" has eight characters and gives "jpg".
     */
    override fun getImageExtensionByUrl(url: String): String {
        val extension = url.getExtensionName()
        return if(extension.length > 5) "jpg" else extension
    }
}
