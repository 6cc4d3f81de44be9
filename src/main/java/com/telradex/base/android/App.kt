/*
 * Sets up the app process: it stores the Application instance, decides which processes get
 * initialized, starts the IM SDK with notification options built from a stored per-user settings
 * row, and sends incoming peer-to-peer audio and video calls to a dialog. onCreate runs setup
 * after attachBaseContext has stored instance, and the companion's lazily built video cache proxy
 * later reads that instance. Each incoming call passes three checks in order (phone call state, an
 * ongoing chat, then call type), and a call that reaches a dialog first sets the shared chatting
 * flag. The crash handler is installed last; it counts crashes in preferences before passing each
 * one on to the handler it replaced.
 */
package com.telradex.base.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.multidex.MultiDex
import android.util.ArrayMap
import com.alibaba.sdk.android.oss.common.OSSLog
import com.danikula.videocache.HttpProxyCacheServer
import com.telradex.R
import com.telradex.data.config.Config
import com.telradex.extension.exception
import com.telradex.extension.getProcessName
import com.telradex.extension.isAppOnForeground
import com.telradex.library.DisplayManager
import com.telradex.library.videolist.widget.TextureVideoView
import com.telradex.module.imp.AudioImp
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.home.MainActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachmentParser
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.function.avChat.AVChatProfile
import com.telradex.view.activity.session.function.avChat.PhoneCallStateObserver
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.TelradexVideoPlayer
import com.telradex.view.widget.PersonalSettingDB
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexAVChatDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.IMMessageFilter
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.umeng.socialize.UMShareAPI
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashSet
import org.litepal.LitePal
import org.litepal.crud.DataSupport

class App : Application(), Thread.UncaughtExceptionHandler {

    /**
     * Holds whatever Thread.getDefaultUncaughtExceptionHandler returned at the end of setup, so
     * each crash is passed on after this class has recorded it.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null


    companion object {
        var instance: Application? = null
        var proxy: HttpProxyCacheServer? = null
        /**
         * LinkedHashSet keeps views in the order they were added and ignores a view added twice.
         */
        var cachePauseTextureVideoView: MutableSet<TextureVideoView> = LinkedHashSet<TextureVideoView>()
        var cacheResumeTextureVideoView: MutableSet<TextureVideoView> = LinkedHashSet<TextureVideoView>()

        /**
         * Both maps live in the companion, so their entries last as long as the process.
         */
        var customEmojiSize = ArrayMap<String, StickerData>()
        var customEmojiBitmap = ArrayMap<String, Bitmap>()

        /**
         * 记录当前播放的视频，保持单例感
         */
        var curPlayVideoPlayer: TelradexVideoPlayer? = null


        /**
         * Builds the proxy on the first call and returns that same object on later calls while
         * proxy stays non-null; the builder takes its context from instance, not from ctx.
         */
        fun getProxy(ctx: Context): HttpProxyCacheServer {
            val app = ctx.applicationContext as App
            if (proxy == null) {
                proxy = newProxy()
            }
            return proxy!!
        }

        /**
         * Calls FileImp.initFolders only when Config.TEMP is missing, then caps the cache at 1024
         * × 1024 × 1024 = 1,073,741,824 bytes (1 GiB). This needs instance to be set already.
         */
        private fun newProxy(): HttpProxyCacheServer {
            val folder = File(Config.TEMP)
            if (!folder.exists()) FileImp.initFolders()
            return HttpProxyCacheServer.Builder(instance?.applicationContext)
                    .maxCacheSize(1024L * 1024 * 1024)
                    .cacheDirectory(File(Config.TEMP)).build()
        }
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Assigned before MultiDex.install and before onCreate, so setup and newProxy both see
        // this object through instance.
        instance = this
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        setup()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        exception {
            // A missing key reads as 0. Stored values 0, 1, 2 and 3 are each raised by one, so
            // after four crashes the value is 4. From then on each crash clears the local cache
            // and returns without incrementing, so the counter stays at 4 here.
            var count = Preferences.getInt(Preferences.KEY_ERROR_COUNT, 0) ?: 0
            if (count > 3) {
                GeneralImp.clearLocalCache(false)
                return@exception
            }
            Preferences.saveInt(Preferences.KEY_ERROR_COUNT, ++count)
        }
        // Logging and the hand-off to the previous handler run on every crash, including those
        // that cleared the cache.
        LogImp.logThrowable(e)
        // The platform's handler, saved at setup, ends the process.
        defaultHandler?.uncaughtException(t, e)
    }

    private fun setup() {
        // If no process name is found, nothing is initialized and the crash handler is not
        // installed.
        val processName = getProcessName(this) ?: return
        // Only these two process names continue; every other process returns before any library is
        // set up.
        when (processName) {
            "com.telradex", "com.telradex:core" -> {
            }
            else -> return
        }
        OSSLog.enableLog()
        DisplayManager.init(this)
        Preferences.setup(this)
        UMShareAPI.get(this)
        AudioImp.setup(this)
        LitePal.initialize(this)
        // When Config.TEST_IM is true, the IM SDK is not initialized and no call observer is
        // registered.
        if (!Config.TEST_IM) {
            //初始化NIM 监听器
            NIMClient.init(this, LoginInfo(
                    Preferences.userAccount.toString(),
                    Preferences.nimToken), options())
            // Notification toggling, the custom attachment parser and the message filter apply to
            // the main process only. The ":core" process still gets NIMClient.init and the call
            // observer.
            if (processName == "com.telradex") {
                //关闭 通知控制
                NIMClient.toggleNotification(false)
                NIMClient.getService<MsgService>(MsgService::class.java)
                        .registerCustomAttachmentParser(CustomMsgAttachmentParser())
                // The filter's predicate is true exactly when a message's attachment is an
                // AVChatAttachment.
                NIMClient.getService<MsgService>(MsgService::class.java)
                        .registerIMMessageFilter(IMMessageFilter { it.attachment is AVChatAttachment })

            }
            setupP2PAudioChat()
        }
        // Done last, so an exception thrown earlier in setup still goes to the previous default
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private fun setupP2PAudioChat() {
        // Registered with true as the second argument. Each incoming call takes at most one of the
        // branches below, and a call whose type is neither AUDIO nor VIDEO falls through with no
        // effect.
        AVChatManager.getInstance().observeIncomingCall(Observer {
            // Any phone state other than IDLE sends control command 9 for the call and stops. The
            // callbacks are empty, so the command's result is not acted on.
            if (PhoneCallStateObserver.getInstance().getPhoneCallState()
                            != PhoneCallStateObserver.PhoneCallStateEnum.IDLE) {
                AVChatManager.getInstance().sendControlCommand(it.chatId,
                        9.toByte(),
                        object : AVChatCallback<Void> {
                            override fun onSuccess(aVoid: Void?) {
                            }

                            override fun onFailed(code: Int) {
                            }

                            override fun onException(exception: Throwable) {
                            }

                        })// 占线
                return@Observer
            }
            // If a chat is already running, the new call is hung up and the caller receives a P2P
            // tip message. For example, an audio call produces "您有一条音频通话未接听".
            if (AVChatProfile.getInstance().isAVChatting()) {
                AVChatManager.getInstance().hangUp2(it.chatId, object : AVChatCallback<Void> {
                    override fun onSuccess(t: Void?) {
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                })// 挂断
                MessageSend.sendTipsMessage(it.account, SessionTypeEnum.P2P,
                        "您有一条${if (it.chatType == AVChatType.AUDIO) "音频" else "视频"}通话未接听")//发送未接听通知
                return@Observer
            }
            if (it.chatType == AVChatType.AUDIO) {
                // The flag is set before the dialog exists, so a second call arriving while the
                // dialog is being prepared goes to the hang-up branch above.
                AVChatProfile.getInstance().setAVChatting(true)
                // When the app is in the background this starts MainActivity in a new task, and
                // the dialog opens on the top activity once that has resumed.
                prepareMainStack { TelradexAVChatDialog.init(ActivityTaskStack.getTop(), TelradexAVChatDialog.Type.P2P_AUDIO)
                        .setTitle(UserMainInfo.fetchNameLocal(it.account))
                        .addUserAvatars(UserMainInfo.fetchAvatarLocal(it.account))
                        .bindInComingAVChatData(it)
                        .show() }
            }else if(it.chatType == AVChatType.VIDEO){
                // Same steps as the audio branch, with the P2P_VIDEO dialog type.
                AVChatProfile.getInstance().setAVChatting(true)
                prepareMainStack { TelradexAVChatDialog.init(ActivityTaskStack.getTop(), TelradexAVChatDialog.Type.P2P_VIDEO)
                        .setTitle(UserMainInfo.fetchNameLocal(it.account))
                        .addUserAvatars(UserMainInfo.fetchAvatarLocal(it.account))
                        .bindInComingAVChatData(it)
                        .show() }
            }
        }, true)
    }

    private fun prepareMainStack(show: () -> Unit) {
        // In the foreground, show runs at once. Otherwise it waits until MainActivity has been
        // started.
        if (!isAppOnForeground(this)) {
            val intent = Intent(instance, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // startActivity is asynchronous: the stack has its top once an activity has resumed
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    // Unregistering first makes show run only once. The trigger is the first
                    // onActivityResumed after registration, whichever activity that is.
                    unregisterActivityLifecycleCallbacks(this)
                    show()
                }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            // The callback is registered before this call, so the resume that follows the start
            // cannot be missed.
            startActivity(intent)
        } else show()
    }

    private fun options(): SDKOptions {
        // Starts as an empty list, so a failed query leaves it empty and the default-row path
        // below runs.
        var status: List<PersonalSettingDB> = ArrayList()

        val config = StatusBarNotificationConfig()
        config.notificationEntrance = MainActivity::class.java
        config.notificationSmallIconId = R.drawable.logo
        config.ledARGB = Color.GREEN
        config.ledOnMs = 1000
        config.ledOffMs = 1500
        config.notificationSound = "android.resource://com.telradex/raw/msg"
        // SDK配置
        try {
            try {
                // Looks up the settings row whose uid equals the current account as a string.
                status = DataSupport.where("uid = ?", Preferences.userAccount.toString()).find(PersonalSettingDB::class.java)
            } catch (t: Throwable) {
                LogImp.logThrowable(t)
            }
            // Creates and saves a default row for this account. saveThrows throws on failure, and
            // that error is only logged.
            if (status.isEmpty()) {
                try {
                    val p = PersonalSettingDB()
                    p.uid = Preferences.userAccount.toString()
                    p.showNewNotify = true
                    p.hideContent = false
                    p.ring = true
                    p.vibrate = true
                    p.dowmTimeToggle = false
                    p.startTime = "23:00"
                    p.endTime = "08:00"
                    p.saveThrows()
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }
            // status is not read again after the default row is saved, so on that path the four
            // flags below keep their defaults for this run.
            if (status.isNotEmpty()) {
                config.hideContent = status[0].hideContent
                config.downTimeToggle = status[0].dowmTimeToggle
                config.vibrate = status[0].vibrate
                config.ring = status[0].ring
            }

        } catch (e: Exception) {
            LogImp.logException(e)
        }
        config.notificationEntrance = MainActivity::class.java
        config.notificationSmallIconId = R.drawable.logo
        config.ledARGB = Color.GREEN
        config.ledOnMs = 1000
        config.ledOffMs = 1500
        config.notificationSound = "android.resource://com.telradex/raw/msg"
        // SDK配置
        val options = SDKOptions()
        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        options.statusBarNotificationConfig = config
        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE"
        // 配置SDK存储根目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory().path + "/" + packageName + "/log/"
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true
        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = 200

        // 定制通知栏提醒文案
        options.messageNotifierCustomization = object : MessageNotifierCustomization {
            // The notification body and the ticker use the same text.
            override fun makeNotifyContent(nick: String?, message: IMMessage?): String? {
                return this@App.generateNotifyContent(nick, message)
            }

            override fun makeTicker(nick: String?, message: IMMessage?): String? {
                return this@App.generateNotifyContent(nick, message)
            }

        }
        options.sessionReadAck = true
        // 通知栏显示用户昵称和头像

        options.userInfoProvider = object : UserInfoProvider {
            // A null account is looked up as an empty string.
            override fun getDisplayNameForMessageNotifier(account: String?, sessionId: String?, sessionType: SessionTypeEnum?): String {
                return UserMainInfo.fetchNameLocal(account ?: "")
            }

            // Team icons and notifier avatars are not supplied; only the default icon resource is
            // given.
            override fun getTeamIcon(tid: String?): Bitmap? {
                return null
            }

            override fun getAvatarForMessageNotifier(account: String?): Bitmap? {
                return null
            }

            override fun getDefaultIconResId(): Int {
                return R.drawable.logo
            }

            // Each call returns a new object that reads name and avatar from UserMainInfo's local
            // lookups whenever it is asked.
            override fun getUserInfo(account: String?): UserInfoProvider.UserInfo {
                return object : UserInfoProvider.UserInfo {
                    override fun getAvatar(): String {
                        return UserMainInfo.fetchAvatarLocal(account ?: "")
                    }

                    override fun getName(): String {
                        return UserMainInfo.fetchNameLocal(account ?: "")
                    }

                    override fun getAccount(): String {
                        return account ?: ""
                    }
                }
            }

        }
        return options
    }
    /**
     * Requires a non-null message; the !! throws otherwise. Only CustomMsgAttachment messages get
     * text here, and every other message returns null.
     */
    fun generateNotifyContent(nick: String?, message: IMMessage?): String? {
        val attachment = message!!.attachment
        if (attachment is CustomMsgAttachment) {
            // Maps the attachment type to a phrase. For example, type 3 from nick "A" gives
            // "A发来了一条贴图消息", and an unlisted type such as 4 gives "A发来了一条消息".
            var content: String? = when (attachment.getType()) {
                7 -> {
                    "发来了一条转账消息"
                }
                3 -> "发来了一条贴图消息"
                6 -> "发来了一条福包消息"
                5 -> "发来了一条转发消息"
                8 -> "发来了一条链接转发"
                9 -> "发来了一条个人明信片"
                else -> "发来了一条消息"
            }

            return nick + content
        }
        return null
    }


}
