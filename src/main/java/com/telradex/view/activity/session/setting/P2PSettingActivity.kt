/*
 * Shows the one-to-one chat settings for the user whose id arrives in the "uid" extra: the profile
 * header, a remark (alias) editor, message-notify and pause-mode switches, the chat background,
 * viewing history and clearing history. Remark edits go through FriendPresenter, and their outcome
 * returns through success or error. Notify, pause-mode and password checks are dispatched through
 * the action creators, and their results return through onStateChange. The fields alias and
 * isRecover carry context from the remark dialog to success. messageNoNotifyState mirrors the
 * no_message switch, and the switch handlers read it. mDialog lets onStateChange close the
 * password dialog after a successful check.
 */
package com.telradex.view.activity.session.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.SP_KEY_PASUEMODE_ANCHOR_MSG_TIME
import com.telradex.extension.convertUser
import com.telradex.extension.exception
import com.telradex.extension.getNStrEndWithDot
import com.telradex.extension.gone
import com.telradex.extension.spGet
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.FriendContract
import com.telradex.mvp.presenter.FriendPresenter
import com.telradex.redux.action.FriendActionCreator
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.SettingActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.TakePhotoActivity
import com.telradex.view.activity.session.main.SessionHistoryActivity
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.Date

/**
 * 注释：单聊设置
 * <ul>Attributes:</ul>
 * <li>(String)uid需要设置的ID</li>
 */

class P2PSettingActivity : BaseActivity() , FriendContract.View{

    /**
     * Set only when a blank remark is submitted, so that success takes the restore-default branch;
     * success resets it to false after use.
     */
    private var isRecover = false
    /**
     * The password dialog whose check is in flight; it stays uninitialized when the password came
     * from the fingerprint path.
     */
    private lateinit var mDialog:Dialog
    /**
     * True when the no_message switch is shown checked; the click handlers read it as the state
     * before the click.
     */
    private var messageNoNotifyState = false
    /**
     * Filled in parseIntent from the "uid" extra; every lookup, remark and setting in this screen
     * is keyed by it.
     */
    private var uid = ""
    /**
     * The pending remark text, set before friendPresenter.remark is called and cleared once
     * success has used it.
     */
    private var alias = ""


    /**
     * Attached in initViews and detached in onDestroy, so remark calls are only made between the
     * two.
     */
    private val friendPresenter by lazy { FriendPresenter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_setting
    }

    /**
     * Only type 2, the remark result, is handled; other types are ignored.
     */
    override fun success(type: Int, data: Any) {
        when(type){
            2 -> {
                val shownAlias = alias
                if (isRecover){
                    isRecover = false
                    // Restoring the default clears the custom alias under "_1" and stores the
                    // server name under "_2".
                    UserMainInfo.aliasHashPool.put("${uid}_1","")
                    UserMainInfo.aliasHashPool.put("${uid}_2",alias)
                    runOnUiThread {
                        findViewById<TextView>(R.id.nickname).text = shownAlias.getNStrEndWithDot(10)
                        tips("提示","恢复默认备注成功")
                        SettingActionCreator.nicknameChangeNotice()
                    }
                }else{
                    UserMainInfo.aliasHashPool.put("${uid}_1",alias)
                    runOnUiThread {
                        findViewById<TextView>(R.id.nickname).text = shownAlias.getNStrEndWithDot(10)
                        tips("提示","备注修改成功")
                        SettingActionCreator.nicknameChangeNotice()
                    }

                }
                alias = ""
            }
        }
    }

    /**
     * A remark failure (type 2) shows the message carried in data as a toast.
     */
    override fun error(type: Int, data: Any) {
        when(type){
            2 -> {
                toast(data.toString())
            }
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun parseIntent() {
        // The "uid" extra must be present; the cast expects a String.
        uid = intent.getStringExtra("uid") as String
    }

    /**
     * The toolbar has one back icon that finishes the activity.
     */
    override fun initViews() {
        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .addTitleText("聊天设置")
                .setTextColorRes(R.color.black)
                .apply()
        friendPresenter.attachView(this)
        initUserInfo()

        // The pause_mode switch starts checked whenever the stored value under this uid's key
        // differs from the -1 default, meaning some value has been saved.
        val state =  spGet(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(uid), -1L)
        findViewById<Switch>(R.id.pause_mode).isChecked = state != -1L
    }

    private fun initUserInfo(){
        // The callback may run off the main thread, so all view updates are posted with
        // runOnUiThread; a null user or conversion result leaves the header unchanged.
        IMUserImp.fetchUserInformation(uid){
            it?.convertUser()?.let { user ->
                runOnUiThread {
                    Glide.with(this)
                            .load(user.avatar)
                            .error(R.drawable.avatar_default_contacts)
                            .into(findViewById<CircleImageView>(R.id.p2p_setting_avatar))
                    // When the uid is the logged-in account, the header reads "我的电脑" (My Computer)
                    // instead of a stored name.
                    findViewById<TextView>(R.id.nickname).text = if (user.uid.toString() == Preferences.getUserAccount().toString())
                        "我的电脑"
                    else
                        UserMainInfo.fetchNameLocal(user.uid.toString()).getNStrEndWithDot(10)

                    findViewById<TextView>(R.id.signature).text = user.autograph
                    if (user.sex == 1){
                        findViewById<ImageView>(R.id.gender_image).setImageResource(R.drawable.general_man)
                    }else{
                        findViewById<ImageView>(R.id.gender_image).setImageResource(R.drawable.general_woman)
                    }
                    // Shows "1" only when lv is exactly 1 and "0" for any other level.
                    findViewById<TextView>(R.id.vip_text).text = if (user.lv == 1) "1" else "0"
                }
            }
        }

        // The remark row is hidden for non-friends, so the change_nickname click path applies only
        // to friends.
        if (!FriendImp.isMyFriend(uid)){
            findViewById<RelativeLayout>(R.id.change_nickname).gone()
        }
    }

    override fun initData() {
        // The answer arrives in onStateChange as ACTION_IS_NEED_MESSAGE_NOTIFY and sets the
        // no_message switch.
        FriendActionCreator.isNeedMessageNotify(uid)
    }


    /**
     * A single click handler for the settings rows, dispatched by view id.
     */
    fun onItemClick(view:View){
        when(view.id){
            R.id.change_bg-> {
                // Camera permission is requested before the chooser opens, even when the album
                // option is picked later.
                requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        TelradexFunctionsDialog.init(this@P2PSettingActivity)
                                .setColumnCount(3)
                                .setImageSacle(0.5f)
                                .addItem(R.drawable.genaral_select_album,"相册")
                                .addItem(R.drawable.genaral_select_camera,"拍照")
                                .addItem(R.drawable.genaral_select_default,"默认")
                                .setOnItemClickListener { _, _, position, dialog ->
                                    when(position) {
                                        // The picker is asked for one image; onActivityResult uses
                                        // the first path it returns.
                                        0 -> ImagePickerActivity.start(this@P2PSettingActivity, RequestCode.REQUEST_SELECT_IMIAGES, 1)
                                        1 -> TakePhotoActivity.start(this@P2PSettingActivity, RequestCode.REQUEST_TAKE_PHOTO)
                                        // "-1" is sent in place of an image path when the default
                                        // option is chosen.
                                        2 -> SettingActionCreator.sessionBPChangeNotice("-1")
                                    }
                                    dialog.dismiss()
                                }
                                .show()
                    }
                })
            }

            R.id.change_nickname-> {
                TelradexEditDialog
                        .init(this)
                        .setLines(1)
                        .setMaxLength(16)
                        .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                        .setEditHintText(UserMainInfo.fetchNameLocal(uid))
                        .setRightButton { _, inputText, dialog ->
                            if (inputText.replace(" ","") == ""){
                                // An input that is empty after spaces are removed means "restore
                                // default": the server name becomes alias, isRecover is set, and
                                // the remark is then submitted with the locally fetched name.
                                IMUserImp.getUserInfoFromInternet(arrayListOf(uid)){ code, data ->
                                    if (code == ServerCodeType.CODE_0200){
                                        exception {
                                            alias = data!![0].name
                                            isRecover = true
                                            IMUserImp.fetchUserInformation(uid){
                                                it?.let {
                                                    friendPresenter.remark(uid.toInt(),it.name)
                                                }
                                            }
                                        }
                                    }
                                }
                            }else if (inputText.isNotEmpty()){
                                // Any other input is submitted as-is; the dialog limits it to 16
                                // characters on one line.
                                alias = inputText
                                friendPresenter.remark(uid.toInt(),inputText)
                            }
                            dialog.dismiss()
                        }
                        .show()
            }

            R.id.no_message-> {
                // A stored pause-mode value not equal to -1 locks the mute: while muted, turning
                // it off is refused and the switch is forced back on.
                if (spGet(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(uid), -1L) != -1L){
                    if (messageNoNotifyState){
                        tips("提示","请先关闭暂停模式")
                        findViewById<Switch>(R.id.no_message).isChecked = true
                    }else{
                        FriendActionCreator.setMessageNotify(uid,false)
                    }
                }else{
                    // With pause mode off, a muted chat (true) is unmuted with
                    // setMessageNotify(uid, true); otherwise it is muted with false.
                    if (messageNoNotifyState){
                        FriendActionCreator.setMessageNotify(uid,true)
                    }else{
                        FriendActionCreator.setMessageNotify(uid,false)
                    }
                }
            }

            // Turning pause mode on while notifications are enabled mutes the chat first and then
            // dispatches the toggle with the switch's new checked state.
            R.id.pause_mode-> {
                if (spGet(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(uid), -1L) == -1L){
                    if (FriendImp.isNeedMessageNotify(uid)){
                        FriendImp.setMessageNotify(uid,false){ it->
                            if (it == ServerCodeType.CODE_0200){
                                findViewById<Switch>(R.id.no_message).isChecked = true
                                messageNoNotifyState = true
                                FriendActionCreator.pauseModeToggle(findViewById<Switch>(R.id.pause_mode).isChecked)
                            }else{
                                FriendActionCreator.pauseModeToggle(findViewById<Switch>(R.id.pause_mode).isChecked)
                                tips("提示","暂停模式开启失败")
                            }
                        }
                    }else{
                        FriendActionCreator.pauseModeToggle(findViewById<Switch>(R.id.pause_mode).isChecked)
                    }
                }else{
                    FriendActionCreator.pauseModeToggle(findViewById<Switch>(R.id.pause_mode).isChecked)
                }
            }

            R.id.seassion_history -> {
                // Fingerprint unlock is offered only when it has been set up and the device runs
                // API 23 or later, where platform fingerprint APIs exist; otherwise the password
                // dialog is shown.
                if (Preferences.containsKey(Preferences.KEY_TOUCH_UNLOCK) && Build.VERSION.SDK_INT >= 23){
                    val dialog = TelradexTouchInputDialog(this)
                    dialog.show()
                    GeneralImp.identifyFinger(
                            this@P2PSettingActivity, Preferences.KEY_TOUCH_UNLOCK_KEY,
                            Preferences.KEY_TOUCH_UNLOCK, 2, null){result, pwd ->
                        dialog.dismiss()
                        // Identification is cancelled once any result arrives, so the sensor is
                        // not left listening.
                        GeneralImp.cancelIdentifyFinger()
                        // A null password means identification failed: too many attempts and other
                        // failures each get their own toast, then the password dialog opens.
                        if (pwd == null) {
                            when(result){
                                FingerPrintHelper.FINGER_RESULT_FAILURE_TOMUCH_TIMES -> toast("指纹识别错误次数过多，请输入密码")
                                else -> toast("指纹验证启动失败，请输入密码")
                            }
                            showPasswordInputDialog()
                        }else{
                            // The password recovered by fingerprint is checked like a typed one,
                            // and the result returns through ACTION_CHECK_PAY_PWD.
                            PaymentActionCreator.checkPayPwd(pwd,"login")
                        }
                    }
                }else{
                    showPasswordInputDialog()
                }
            }
            R.id.clean_session_history ->{
                // Cloud history for this P2P session is cleared only after the user confirms.
                TelradexTextDialog.init(this)
                        .setDialogCenterText("确认清空云聊天记录？")
                        .setRightButton("确定"){ _, dialog ->
                            IMActionCreator.clearChattingHistory(uid, SessionTypeEnum.P2P)
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }
    private fun showPasswordInputDialog(){
        // Can be reached from the asynchronous fingerprint callback, so no dialog is opened once
        // the activity is destroyed.
        if (!isDestroyed){
            TelradexEditDialog.init(this)
                    .setEditHintText("请输入登录密码")
                    .setMaxLength(16)
                    .setRightButton("确定"){ _, inputText, dialog->
                        val pwdLength = inputText.length
                        // Lengths outside 8 to 16 show a tip and return early, keeping the dialog
                        // open; for example, 7 characters is rejected and 8 is sent.
                        if (8 > pwdLength || pwdLength > 16){
                            tips("提示","请输入长度8到16位的登录密码")
                            return@setRightButton
                        }
                        PaymentActionCreator.checkPayPwd(inputText, "login")
                        // Kept so that a successful check in onStateChange can close this dialog;
                        // a wrong password leaves it open.
                        mDialog = dialog
                    }
                    .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending fingerprint identification before the presenter loses its view.
        GeneralImp.cancelIdentifyFinger()
        friendPresenter.detachView()
    }

    /**
     * Both image paths send the chosen path to sessionBPChangeNotice; missing data is ignored, and
     * exception{} wraps the extraction.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            RequestCode.REQUEST_SELECT_IMIAGES-> {
                exception{
                    data?.getStringArrayListExtra("images")?.let { selectedPaths ->
                        SettingActionCreator.sessionBPChangeNotice(selectedPaths[0])
                    }
                }
            }
            RequestCode.REQUEST_TAKE_PHOTO-> {
                exception{
                    data?.getStringExtra("imageUrl")?.let { selectedPath ->
                        SettingActionCreator.sessionBPChangeNotice(selectedPath)
                    }
                }
            }
        }
    }


    override fun onStateChange(state: State) {
        // Only CommonState results are handled, routed by their action type.
        if (state is CommonState<*>){
            when(state.type){
                FriendReduce.ACTION_IS_NEED_MESSAGE_NOTIFY-> {
                    // A successful result means the chat is muted, so the no_message switch is
                    // checked.
                    messageNoNotifyState = (state.result == State.RESULT_SUCCESS)
                    findViewById<Switch>(R.id.no_message).isChecked = messageNoNotifyState
                }
                PaymentReduce.ACTION_CHECK_PAY_PWD ->{
                    if (state.result == State.RESULT_SUCCESS){
                        // A correct password opens history for this P2P session, passing the
                        // current time in milliseconds.
                        SessionHistoryActivity.start(this, uid, SessionTypeEnum.P2P, Date().time)
                        // The password dialog is absent when the fingerprint path verified the password
                        if (::mDialog.isInitialized) {
                            mDialog.dismiss()
                        }
                    }else{
                        tips("提示","密码错误")
                    }
                }
                FriendReduce.ACTION_PAUSE_MODE_TOGGLE ->{
                    if (state.result == State.RESULT_SUCCESS){
                        // A data value of exactly 1 marks the chat as not muted; for example, 1
                        // gives false and 0 gives true, and the no_message switch follows.
                        messageNoNotifyState = state.data != 1
                        findViewById<Switch>(R.id.no_message).isChecked = messageNoNotifyState
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds the intent with the "uid" extra that parseIntent reads.
         */
        fun start(ctx:Context, uid:String){
            val intent = Intent(ctx,P2PSettingActivity::class.java)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }

}
