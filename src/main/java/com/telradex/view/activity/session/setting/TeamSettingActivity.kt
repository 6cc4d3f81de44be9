/*
 * Shows and edits the settings of one team chat: name, introduction, avatar, your own nickname in
 * the team, chat background, mute, cloud history access, clearing history, and leaving or
 * dissolving the team. Results reach the screen by two routes. TeamPresenter calls success or
 * error with an operation type code. Action creators send their outcomes as CommonState to
 * onStateChange, keyed by the reduce action type. A new avatar passes through the picker or camera
 * result, then compression, then OSS upload, then updateTeam2, and each step is matched by a tag
 * string in the state data.
 */
package com.telradex.view.activity.session.setting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.config.Config
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.exception
import com.telradex.extension.replaceWithDot
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.TeamContract
import com.telradex.mvp.presenter.TeamPresenter
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.action.ImageCompressActionCreator
import com.telradex.redux.action.OSSActionCreator
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.SettingActionCreator
import com.telradex.redux.action.TeamActionCreator
import com.telradex.redux.reduce.ImageCompressReduce
import com.telradex.redux.reduce.OSSReduce
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.TeamReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.TakePhotoActivity
import com.telradex.view.activity.profile.QRShowActivity
import com.telradex.view.activity.session.main.SessionHistoryActivity
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import java.util.Date

/**
 * Implements TeamContract.View so that the attached presenter can report through showLoading,
 * dismissLoading, success and error.
 */
class TeamSettingActivity : BaseActivity(), TeamContract.View {

    companion object {
        /**
         * Both extras are required, because parseIntent casts each of them to a non-null String.
         */
        fun start(ctx: Context, teamID: String, uid: String) {
            val intent = Intent(ctx, TeamSettingActivity::class.java)
            intent.putExtra("teamID", teamID)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }

    /**
     * Assigned only when the password dialog's confirm button passes the length check, so
     * isInitialized must be tested before use.
     */
    private lateinit var mDialog : Dialog
    /**
     * Flipped when the switch is tapped, before the server answers, and flipped back in
     * ACTION_MUTE_TEAM if that update fails.
     */
    private var mIsMute = false
    /**
     * Compared with the team's creator in renderTeamInformation to choose between the owner layout
     * and the member layout.
     */
    private var mUid = ""
    internal var mTeamID = ""
    /**
     * Holds the name that was submitted, so the result handlers can show it once the update
     * succeeds.
     */
    private var mTeamNickName = ""
    private var mTeamIntroduce = ""
    /**
     * Pending own nickname in this team, shown on success and reset to "" after either result.
     */
    internal var mMyTeamNick = ""
    /**
     * URL of the uploaded avatar; success type 3 reloads the image and shows a toast only while
     * this is non-empty.
     */
    private var teamAvatar = ""

    override fun getLayoutId() = R.layout.activity_team_setting

    /**
     * Created lazily on first use, which is the attachView call in initViews.
     */
    internal val teamPresenter by lazy {
        TeamPresenter()
    }

    override fun parseIntent() {
        // The cast throws if the extra is absent.
        mTeamID = intent.getStringExtra("teamID") as String
        mUid = intent.getStringExtra("uid") as String
    }

    /**
     * Left empty, so the presenter's loading calls have no visible effect.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Type codes from the presenter: 1 shows the pending name and passes the change on, 2 shows
     * the pending introduction, 3 reloads the avatar, and 8 or 9 close the screen. Any other code
     * is ignored.
     */
    override fun success(type: Int, data: Any) {
        when(type){
            1 -> {
                findViewById<TextView>(R.id.nickname).text = mTeamNickName
                SettingActionCreator.nicknameChangeNotice()
            }
            2 -> findViewById<TextView>(R.id.introduce).text = mTeamIntroduce
            3 -> {
                if(teamAvatar.isNotEmpty()){
                    // If the image fails to load, the default team drawable is shown instead.
                    Glide.with(this).load(OssImp.getCompableUrl(teamAvatar)).asBitmap().error(R.drawable.avatar_default_team).into(findViewById<CircleImageView>(R.id.team_setting_avatar))
                    toast("群头像更换成功")
                }
            }
            8,9 -> finish()
        }
    }

    /**
     * Maps each failing operation code to its own toast text; unlisted codes get the generic
     * message.
     */
    override fun error(type: Int, data: Any) {
        val msg = when(type){
            1 -> "修改群昵称失败"
            2 -> "修改群介绍失败"
            3 -> "修改群头像失败"
            4 -> "修改我在本群的昵称失败"
            8 -> "退出群失败"
            9 -> "解散群失败"
            else -> "操作失败"
        }

        toast(msg)
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                finish()
            })
            .addTitleText("聊天设置")
            .setTextColorRes(R.color.black)
            .apply()

        // The presenter is attached before any dialog can call updateTeam2, so its callbacks have
        // a view to reach.
        teamPresenter.attachView(this)
        TeamActionCreator.queryTeam(mTeamID)
        // The "info" tag makes renderTeamMemberINfo fill only the nickname label and open no
        // dialog; the `!!` throws if no account is stored.
        TeamActionCreator.quearTeamMemberInfo(mTeamID, Preferences.getUserAccount()!!.toString(), "info")
    }

    /**
     * Dispatches taps by view id; any id not listed does nothing.
     */
    fun onItemClick(view : View){
        when(view.id){
            R.id.qr_code -> QRShowActivity.start(this, mTeamID, "群二维码", "", "TEAM")
            //修改群名称
            R.id.team_nickname -> {
                // A single-line dialog capped at 16 characters; an invalid entry shows a tip and
                // leaves the dialog open.
                TelradexEditDialog
                    .init(this)
                    .setLines(1)
                    .setMaxLength(16)
                    .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                    .setEditHintText("请输入群名")
                    .setRightButton { _, inputText, dialog ->
                        if(inputText.replace(" ", "") == ""){
                            // Spaces are stripped before the test, so "   " is rejected just like
                            // "".
                            tips("提示", "输入不能为空")
                            return@setRightButton
                        }

                        if(inputText.isEmpty()){
                            tips("提示", "输入不能为空")
                            return@setRightButton
                        }

                        // Stored before the request is sent, because both success type 1 and
                        // ACTION_UPDATE_TEAM with data 2 read it to refresh the label.
                        mTeamNickName = inputText
                        // The map carries the new name together with the current account as
                        // "owner".
                        teamPresenter.updateTeam2(TeamContract.TYPE_UPDATE_TEAM_NAME, mTeamID, hashMapOf<String, Any>(
                            "name" to mTeamNickName,
                            "owner" to Preferences.getUserAccount()!!
                        ))
                        dialog.dismiss()
                    }
                    .show()
            }
            //修改群介绍
            R.id.team_introduce ->  {
                // Two lines and 16 characters at most; only a fully empty entry is rejected here,
                // so whitespace is accepted.
                TelradexEditDialog
                    .init(this)
                    .setLines(2)
                    .setMaxLength(16)
                    .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                    .setEditHintText("请输入群简介")
                    .setRightButton { v, inputText, dialog ->
                        if (inputText.isEmpty()) {
                            tips("提示", "输入不能为空")
                            return@setRightButton
                        }

                        teamPresenter.updateTeam2(TeamContract.TYPE_UPDATE_TEAM_INTRO, mTeamID, hashMapOf<String, Any>(
                            "intro" to inputText,
                            "owner" to Preferences.getUserAccount()!!
                        ))
                        // Not shown yet; success type 2 or ACTION_UPDATE_TEAM with data 3 puts it
                        // into the label.
                        mTeamIntroduce = inputText
                        dialog.dismiss()
                    }
                    .show()
            }
            //修改群头像
            R.id.change_team_avatar -> {
                // Camera permission is requested before the chooser opens, even if the album is
                // picked afterwards.
                requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), object : BaseActivity.GrantedResult(){
                    override fun onGranted(context: Context) {
                        TelradexFunctionsDialog
                            .init(this@TeamSettingActivity)
                            .setColumnCount(3)
                            .setImageSacle(0.5f)
                            .addItem(R.drawable.genaral_select_album, "相册")
                            .addItem(R.drawable.genaral_select_camera, "拍照")
                            .addItem(R.drawable.genaral_select_default, "默认")
                            .setOnItemClickListener { itemView, itemName, i, dialog ->
                                when(i) {
                                    // Album pick limited to one image; the result is routed to
                                    // compression by its request code in onActivityResult.
                                    0 -> ImagePickerActivity.start(this@TeamSettingActivity, RequestCode.REQUEST_SELECT_IMIAGES, 1)
                                    // The photo returns through onActivityResult under
                                    // REQUEST_TAKE_PHOTO_FOR_AVATAR.
                                    1 -> TakePhotoActivity.start(this@TeamSettingActivity, RequestCode.REQUEST_TAKE_PHOTO_FOR_AVATAR)
                                    2 -> {
                                        // The default avatar skips compression and upload;
                                        // Config.DEFAULT_TEAM_AVATAR is sent directly as the icon.
                                        teamPresenter.updateTeam2(TeamContract.TYPE_UPDATE_TEAM_ICON, mTeamID, hashMapOf<String, Any>(
                                            "icon" to Config.DEFAULT_TEAM_AVATAR,
                                            "owner" to Preferences.getUserAccount()!!
                                        ))

                                        // The view is updated right away rather than waiting for
                                        // the update result.
                                        runOnUiThread {
                                            Glide.with(this@TeamSettingActivity).load(OssImp.getCompableUrl(Config.DEFAULT_TEAM_AVATAR)).asBitmap().error(R.drawable.avatar_default_team).into(findViewById<CircleImageView>(R.id.team_setting_avatar))
                                        }
                                    }
                                }
                                // The chooser closes whichever item was tapped.
                                dialog.dismiss()
                            }
                            .show()
                    }
                })
            }
            //修改我在本群的昵称
            R.id.change_my_nick -> {
                // The "change" tag makes the member-info reply open the nickname editor, with the
                // current nickname as its hint.
                TeamActionCreator.quearTeamMemberInfo(mTeamID, Preferences.getUserAccount()!!.toString(), "change")
            }
            //群背景
            R.id.team_change_bg -> {
                requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), object : BaseActivity.GrantedResult(){
                    override fun onGranted(context: Context) {
                        TelradexFunctionsDialog
                            .init(this@TeamSettingActivity)
                            .setColumnCount(3)
                            .setImageSacle(0.5f)
                            .addItem(R.drawable.genaral_select_album, "相册")
                            .addItem(R.drawable.genaral_select_camera, "拍照")
                            .addItem(R.drawable.genaral_select_default, "默认")
                            .setOnItemClickListener { itemView, itemName, i, dialog ->
                                when(i) {
                                    // Adding 1 to the request code separates a background pick
                                    // from an avatar pick in onActivityResult.
                                    0 -> ImagePickerActivity.start(this@TeamSettingActivity, RequestCode.REQUEST_SELECT_IMIAGES + 1, 1)
                                    1 -> TakePhotoActivity.start(this@TeamSettingActivity, RequestCode.REQUEST_TAKE_PHOTO_FOR_SESSION_BG)
                                    // For the default item the notice carries "-1" instead of an
                                    // image path.
                                    2 -> SettingActionCreator.sessionBPChangeNotice("-1")
                                }
                                dialog.dismiss()
                            }
                            .show()
                    }
                })
            }
            //消息免打扰
            R.id.team_msg_notify -> {
                // Example: starting unmuted, one tap sets mIsMute to true and sends 1; the next
                // tap sends 2.
                mIsMute = !mIsMute
                teamPresenter.updateTeamMemberNotify2(mTeamID, if (mIsMute) 1 else 2)
            }
            //查看云端聊天记录
            R.id.team_session_history -> {
                // The fingerprint route is used only when a touch-unlock entry is stored and the
                // API level is at least M (23); otherwise the password dialog opens.
                if(Preferences.containsKey(Preferences.KEY_TOUCH_UNLOCK) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    val dialog = TelradexTouchInputDialog(this)
                    dialog.show()
                    // A null result means identification failed or could not start, so the code
                    // falls back to the password; a non-null result is checked like a password.
                    GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_UNLOCK_KEY, Preferences.KEY_TOUCH_UNLOCK, 2, null){ errorMsg, result ->
                        dialog.dismiss()
                        // Identification is cancelled whatever the outcome, before any fallback
                        // opens.
                        GeneralImp.cancelIdentifyFinger()
                        if(result == null){
                            toast(if(errorMsg == FingerPrintHelper.FINGER_RESULT_FAILURE_TOMUCH_TIMES) "指纹识别错误次数过多，请输入密码" else "指纹验证启动失败，请输入密码")
                            showPasswordInputDialog()
                        }else{
                            // The outcome comes back as PaymentReduce.ACTION_CHECK_PAY_PWD in
                            // onStateChange.
                            PaymentActionCreator.checkPayPwd(result, "login")
                        }
                    }
                } else {
                    showPasswordInputDialog()
                }
            }
            //清空聊天记录
            R.id.clean_team_session_history -> {
                // Clearing happens only after the user confirms in this dialog.
                TelradexTextDialog
                    .init(this)
                    .setDialogCenterText("确认清空云聊天记录？")
                    .setRightButton("确定"){ view, dialog ->
                        IMActionCreator.clearChattingHistory(mTeamID, SessionTypeEnum.Team)
                        dialog.dismiss()
                    }
                    .show()
            }
            //删除并退出群聊或者退出群聊
            R.id.team_del_exit -> {
                // The label set by renderTeamInformation decides the action; if it matches neither
                // string, the tap does nothing.
                val text = findViewById<TextView>(R.id.team_del_exit).text

                if(text == "退出并删除群聊"){
                    TelradexTextDialog
                        .init(this)
                        .setDialogCenterText("确认退出并删除群聊")
                        .setRightButton("确定"){ view, dialog ->
                            teamPresenter.releaseTeam2(mTeamID)
                            dialog.dismiss()
                        }
                        .show()
                }

                if(text == "退出群聊"){
                    TelradexTextDialog
                        .init(this)
                        .setDialogCenterText("确认退出群聊")
                        .setRightButton("确定"){ view, dialog ->
                            TeamActionCreator.quitTeam(mTeamID)
                            dialog.dismiss()
                        }
                        .show()
                }
            }
        }
    }

    private fun showPasswordInputDialog(){
        // Guarded because the fingerprint callback can arrive after the activity has been
        // destroyed.
        if(!isDestroyed){
            TelradexEditDialog.init(this)
                .setEditHintText("请输入登录密码")
                .setMaxLength(16)
                .setRightButton("确定"){ view, inputText, dialog ->
                    if(inputText.length !in 8..16){
                        tips("提示", "请输入长度8到16位的登录密码")
                        return@setRightButton
                    }
                    PaymentActionCreator.checkPayPwd(inputText, "login")
                    // Kept so that a successful check can dismiss it; after a wrong password it
                    // stays open for another try.
                    mDialog = dialog
                }
                .show()
        }
    }

    /**
     * Dispatches by request code only, without reading resultCode, and each branch runs inside the
     * exception wrapper. Avatar images go to compression; background images go straight to
     * sessionBPChangeNotice. Only the first path is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == RequestCode.REQUEST_SELECT_IMIAGES) exception {
            if(data != null){
                val images = data.getStringArrayListExtra("images")
                if(images != null){
                    // The "changeTeamAvatar" tag is what ACTION_COMPRESS_IMAGE_SINGLE checks
                    // before uploading.
                    ImageCompressActionCreator.compressSingle(mapOf(
                        "tag" to "changeTeamAvatar",
                        "url" to images[0]
                    ))
                }
            }
        }else if(requestCode == RequestCode.REQUEST_SELECT_IMIAGES + 1) exception {
            if (data != null){
                val images = data.getStringArrayListExtra("images")
                if (images != null){
                    // The background pick is sent as the local path, with no compression or
                    // upload.
                    SettingActionCreator.sessionBPChangeNotice(images[0])
                }
            }
        }else if(requestCode == RequestCode.REQUEST_TAKE_PHOTO_FOR_SESSION_BG) exception {
            if (data != null){
                val imageUrl = data.getStringExtra("imageUrl")
                if(imageUrl != null){
                    SettingActionCreator.sessionBPChangeNotice(imageUrl)
                }
            }
        }else if(requestCode == RequestCode.REQUEST_TAKE_PHOTO_FOR_AVATAR) exception {
            if(data != null){
                val imageUrl = data.getStringExtra("imageUrl")
                if(imageUrl != null){
                    // A camera photo for the avatar follows the same compression route as an album
                    // pick.
                    ImageCompressActionCreator.compressSingle(mapOf(
                        "tag" to "changeTeamAvatar",
                        "url" to imageUrl
                    ))
                }
            }
        }
    }

    override fun onStateChange(state: State) {
        // Only CommonState values are handled; their type selects the branch.
        if(state is CommonState<*>){
            when(state.type){
                //查询群成员信息
                TeamReduce.ACTION_QUERY_TEAM_MEMBER_INFO -> renderTeamMemberINfo(state)
                //退出群聊
                TeamReduce.ACTION_QUIT_TEAM -> {
                    // A failed quit returns without any message, and the screen stays open.
                    if(state.result != State.RESULT_SUCCESS) return
                    finish()
                }
                //查询群组信息 -> 群
                TeamReduce.ACTION_QUERY_TEAM -> renderTeamInformation(state)
                //解散群聊
                TeamReduce.ACTION_DISMISS_TEAM -> {
                    if(state.result != State.RESULT_SUCCESS) return
                    finish()
                }
                //更新群信息
                TeamReduce.ACTION_UPDATE_TEAM -> {
                    // The data value tells which field changed: 2 is the name and 3 is the
                    // introduction. Other values are ignored.
                    if(state.result != State.RESULT_SUCCESS) return

                    if(state.data == 2){
                        findViewById<TextView>(R.id.nickname).text = mTeamNickName
                        SettingActionCreator.nicknameChangeNotice()
                        return
                    }

                    if (state.data == 3){
                        findViewById<TextView>(R.id.introduce).text = mTeamIntroduce
                        return
                    }
                }
                //更新我在本群的昵称
                TeamReduce.ACTION_UPDATE_MY_TEAM_NICK -> {
                    // On failure the pending nickname is dropped, so the next edit starts clean.
                    if(state.result != State.RESULT_SUCCESS){
                        tips("提示", "群内昵称修改失败")
                        mMyTeamNick = ""
                        return
                    }

                    tips("提示", "群内昵称修改成功")
                    // Formatted with replaceWithDot(8), the same way renderTeamMemberINfo shows
                    // it.
                    findViewById<TextView>(R.id.my_nick).text = mMyTeamNick.replaceWithDot(8)
                    mMyTeamNick = ""
                    TeamActionCreator.changedMyTeamNick()
                }
                //消息免打扰
                TeamReduce.ACTION_MUTE_TEAM -> {
                    // This undoes the optimistic flip, so after a failure the switch returns to
                    // its state before the tap.
                    if(state.result != State.RESULT_SUCCESS){
                        mIsMute = !mIsMute
                    }

                    findViewById<Switch>(R.id.team_msg_notify).isChecked = mIsMute
                }
                //验证密码
                PaymentReduce.ACTION_CHECK_PAY_PWD -> {
                    // A wrong password leaves any password dialog open.
                    if(state.result != State.RESULT_SUCCESS){
                        tips("提示", "密码错误")
                        return
                    }
                    // The current time in milliseconds is passed as the starting point for the
                    // history screen.
                    SessionHistoryActivity.start(this, mTeamID, SessionTypeEnum.Team, Date().time)
                    // the fingerprint path never opens the password dialog
                    if(::mDialog.isInitialized) mDialog.dismiss()
                }
                //压缩图片
                ImageCompressReduce.ACTION_COMPRESS_IMAGE_SINGLE -> if(state.result == State.RESULT_SUCCESS){
                    // Only compression results tagged for the team avatar continue here.
                    val data = state.data as Map<String, Any>
                    if(data["tag"] == "changeTeamAvatar"){
                        // OSS is initialised for "images" before each upload; a null auth stops
                        // the chain and shows a tip on the UI thread.
                        GeneralImp.initOss(listOf("images")){ auth ->
                            if(auth != null){
                                // The upload tag must match the string compared in
                                // ACTION_OSS_UPLOAD_SINGLE exactly, or the icon update never runs.
                                OSSActionCreator.ossUploadSingle(OSS_TYPE.IMAGES, mapOf(
                                    "tag" to "changeTeamAvtar",
                                    "url" to data["url"].toString()
                                ))
                            }else{
                                runOnUiThread {
                                    tips("提示", "头像上传失败")
                                }
                            }
                        }
                    }
                }
                //oss上传
                OSSReduce.ACTION_OSS_UPLOAD_SINGLE -> if(state.result == State.RESULT_SUCCESS){
                    val data = state.data as Map<String, Any>
                    if(data["tag"] == "changeTeamAvtar"){
                        // Set before updateTeam2 so that success type 3 can load the new URL.
                        teamAvatar = data["url"].toString()
                        teamPresenter.updateTeam2(TeamContract.TYPE_UPDATE_TEAM_ICON, mTeamID, hashMapOf<String, Any>(
                            "icon" to teamAvatar ,
                            "owner" to Preferences.getUserAccount()!!
                        ))
                    }
                }
            }
        }
    }

    /**
     * Fills the nickname label from the member's team nickname, falling back to the account name.
     * The "change" tag also opens the editor.
     */
    private fun renderTeamMemberINfo(state: CommonState<*>){
        if(state.result == State.RESULT_SUCCESS){
            val data = state.data as TeamMember

            // The view work is posted to the UI thread, because this can be reached from a state
            // callback.
            runOnUiThread {
                findViewById<TextView>(R.id.my_nick).text = if(data.teamNick.isNotEmpty()) data.teamNick.replaceWithDot(8) else Preferences.getName()!!.replaceWithDot(8)

                //修改我在本群的昵称
                if(state.tag == "change"){
                    // The hint shows the current team nickname, or the account name when none is
                    // set.
                    val hintText = if(data.teamNick.isNotEmpty()) data.teamNick else Preferences.getName().toString()
                    TelradexEditDialog
                        .init(this@TeamSettingActivity)
                        .setLines(1)
                        .setMaxLength(16)
                        .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                        .setEditHintText(hintText)
                        .setRightButton { _, inputText, dialog ->
                            if(inputText.replace(" ", "") == ""){
                                // Blank or space-only input resets the team nickname to the
                                // account name; for example, "  " sends Preferences.getName().
                                mMyTeamNick = Preferences.getName()!!
                                TeamActionCreator.updateMyTeamNick(mTeamID, Preferences.getName()!!)
                            } else if(inputText.isNotEmpty()) {
                                mMyTeamNick = inputText
                                // The typed text is stored as pending, so
                                // ACTION_UPDATE_MY_TEAM_NICK can show it on success.
                                TeamActionCreator.updateMyTeamNick(mTeamID, inputText)
                            }
                            dialog.dismiss()
                        }
                        .show()
                }
            }
        }else{
            // If the member lookup fails, the account name is shown.
            findViewById<TextView>(R.id.my_nick).text = Preferences.getName()!!.replaceWithDot(8)
        }
    }

    private fun renderTeamInformation(state: CommonState<*>){
        // All view updates run on the UI thread, and a failed query changes nothing.
        runOnUiThread {
            if(state.result == State.RESULT_SUCCESS){
                // The `!!` throws on a null team; a team with a different id is ignored.
                val data = state.data as Team?

                if (data!!.id == mTeamID) {
                    Glide.with(this@TeamSettingActivity).load(OssImp.getCompableUrl(data.icon)).asBitmap().error(R.drawable.avatar_default_team).into(findViewById<CircleImageView>(R.id.team_setting_avatar))
                    findViewById<TextView>(R.id.nickname).text = data.name
                    findViewById<TextView>(R.id.introduce).text = data.introduce
                    findViewById<TextView>(R.id.team_id).text = data.id

                    // The switch is set from the team's own mute flag, so it reflects the server
                    // state on load.
                    mIsMute = data.mute()
                    findViewById<Switch>(R.id.team_msg_notify).isChecked = mIsMute

                    //判断群主,群主拥有解散群的权利
                    if (data.creator == mUid){
                        // The owner sees the creator area and the delete-and-leave label; all
                        // other members get the plain leave label.
                        findViewById<LinearLayout>(R.id.creator_area).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.team_del_exit).text = "退出并删除群聊"
                    } else {
                        findViewById<LinearLayout>(R.id.creator_area).visibility = View.GONE
                        findViewById<TextView>(R.id.team_del_exit).text = "退出群聊"
                    }
                }
            }
        }
    }

    /**
     * Fingerprint identification is cancelled and the presenter detached, so no callbacks reach
     * this destroyed screen.
     */
    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        GeneralImp.cancelIdentifyFinger()
        teamPresenter.detachView()
    }
}
