/*
 * Shows and edits the signed-in user's profile: nickname, signature, account number, phone,
 * gender, birthday, area and avatar. Each edit goes out as an action-creator request, and the
 * results come back through onStateChange, which hands them to renderStringState or
 * renderOssState. Changing the avatar is a chain: pick or take a photo, crop it, compress it,
 * upload it to OSS, then save the uploaded URL as the new avatar. A "tag" entry carried in each
 * request map links each step to the next. Changing the phone number uses a reusable dialog and an
 * SMS content observer that fills in the verification code automatically.
 */
package com.telradex.view.activity.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.area
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.OSS_TYPE
import com.telradex.data.entity.User
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.convertUser
import com.telradex.extension.exception
import com.telradex.extension.isMobileExact
import com.telradex.extension.logout
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.CountDownTimerButton
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.ImageCompressActionCreator
import com.telradex.redux.action.OSSActionCreator
import com.telradex.redux.action.SettingActionCreator
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.ImageCompressReduce
import com.telradex.redux.reduce.OSSReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.general.media.ImageCropActivity
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.TakePhotoActivity
import com.telradex.view.widget.SMSContentObserver
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_personal.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Nickname, signature and account-number edits stay local until the user leaves the screen. Back
 * handling compares the fields with the values captured in renderUser and offers to save them.
 */
class PersonalInfoActivity  : BaseActivity(){

    /**
     * Built again by initTimePicker on every birthday click, just before show(), so it is never
     * read before it is set.
     */
    private lateinit var timePicker: TimePickerView
    /**
     * Built again by initLocationPicker on every area click, just before show().
     */
    private lateinit var locationPicker: OptionsPickerView<*>
    /**
     * Holds the phone number that was submitted. The ACTION_CHANGE_PHONE success branch writes it
     * to the view and to Preferences.
     */
    private var currentNum = ""
    /**
     * The account number as last loaded by renderUser. Back handling compares it with the edit
     * field to detect unsaved changes.
     */
    var telradexNum = ""
    /**
     * The signature as last loaded. It is compared with personal_signature on exit and in
     * updateAutographOrTelradexNumOrName.
     */
    var autograph = ""
    /**
     * Taken from Preferences.name in renderUser, not from the fetched user. It is compared with
     * the nickname field to decide whether a name update is due.
     */
    var name = ""
    //是否可被编辑
    var isEditable = true
    /**************************修改手机号功能所需属性 START**************************/
    private var mDialog: Dialog? = null
    /**
     * Registered only once READ_SMS is granted in changePhoneDialog. It is unregistered on back
     * press and in onDestroy.
     */
    private var smsContentObserver: SMSContentObserver? = null
    /**
     * Cached from the phone-change dialog the first time it is built. The handler writes received
     * codes into this field.
     */
    private var vcodeEditview: EditText? = null
    private var phoneHintEditview: EditText? = null
    private var countDownTimerBu: CountDownTimerButton? = null
    /***************************修改手机号功能所需属性 END***************************/
    private var handle = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only messages whose what is 666 are acted on. Any other message is ignored.
            if (msg.what == 666){
                if (vcodeEditview != null){
                    // Replaces the whole current text with the message's String payload instead of
                    // appending to it. A half-typed code is overwritten.
                    vcodeEditview!!.text.replace(0,vcodeEditview!!.length(),msg.obj as String)
                }
            }
        }
    }
    /**
     * Sets up the translucent status bar and the toolbar, then fetches the current user's
     * information asynchronously to fill the fields.
     */
    override fun initViews() {
        AppBarHelper.with(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()
        // The toolbar back icon repeats the unsaved-change check in onBackPressed. Here,
        // confirming runs the saves without leaving the screen; the screen closes only if a
        // nickname change later succeeds. Cancelling discards the edits and finishes.
        toolbar.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
            if (isEditable){
                // Guards only the signature and account-number views. The nickname view is then
                // read without a check.
                if (findViewById<EditText>(R.id.personal_signature) != null && findViewById<EditText>(R.id.personal_telradex_number) != null){
                    // Any one of the three differences is enough to ask. Example: loaded signature
                    // "hi" and field "hello" prompts even if the number and nickname are
                    // unchanged.
                    if (telradexNum != findViewById<EditText>(R.id.personal_telradex_number).text.toString() || autograph != findViewById<EditText>(R.id.personal_signature).text.toString() || name != findViewById<EditText>(R.id.personal_nickname).text.toString()){
                        TelradexTextDialog.init(this)
                                .setDialogCenterText("是否保存更改？")
                                .setCancelClickListener { view, dialog ->
                                    dialog.dismiss()
                                    finish()
                                }
                                .setRightButton("确定") { _, dialog ->
                                    updateAutographOrTelradexNumOrName()
                                    dialog.dismiss()
                                }.show()
                    }else{
                        super.onBackPressed()
                    }
                }else{
                    super.onBackPressed()
                }
            }else{
                super.onBackPressed()
            }
        })
        toolbar.setAdjustToTransparentStatusBar(true)
        toolbar.setTitle("个人资料")
        iv_personal_profile_header.setOnClickListener {
            // Tapping the avatar asks for CAMERA first. The chooser opens only inside the granted
            // callback.
            requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), object : GrantedResult(){
                override fun onGranted(context: Context) {
                    showImageSelectDialog()
                }
            })
        }
        // The user is looked up by the stored account. The screen is filled only when both the
        // fetched record and its conversion are non-null; otherwise the fields stay empty.
        IMUserImp.fetchUserInformation(Preferences.userAccount.toString()) { it ->
            if (it != null) {
                val user = it.convertUser()
                if (user != null) {
                    renderUser(user)
                }
            }
        }
    }

    override fun onDestroy() {
        if (smsContentObserver != null) {
            contentResolver.unregisterContentObserver(smsContentObserver!!)
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    /**
     * Fills every field from the user and captures the baselines used by back handling. Its last
     * step is loading the avatar.
     */
    private fun renderUser(user: User) {
        exception {
            personal_nickname.setText(user.name)
            personal_telradex_number.setText(user.mt_number)
            // Only an account number that still starts with "mt_" stays editable. Example:
            // "mt_8f2a" can be edited, while "alice01" gets a field that cannot take focus, so a
            // number can be changed once.
            if(user.mt_number.subSequence(0,3) != "mt_"){
                personal_telradex_number.isFocusable = false
                personal_telradex_number.isFocusableInTouchMode = false
            }
            personal_phone_number.text = user.phone
            // Membership is shown as opened only when Preferences.userLv equals "1". Any other
            // value, including null, shows non-member.
            personal_vip.text = if (TextUtils.equals(Preferences.userLv, "1")) "已开通" else "非会员"
            // Only sex 1 shows male; any other value shows female.
            personal_gender.text = if (user.sex == 1) "男" else "女"
            personal_birthday.text = user.birthday
            personal_location.text = user.area
            // Written through replace on the Editable rather than setText.
            personal_signature.text.replace(0, personal_signature.text.length, user.autograph)
            autograph = user.autograph
            telradexNum = user.mt_number
            name = Preferences.name!!
            showHeader()
        }
    }

    /**
     * Wrapped in runOnUiThread because it is also called from state callbacks. The image comes
     * from Preferences.heading, not from the user object, so it must be saved there first. A
     * failed load shows the default contact avatar.
     */
    private fun showHeader() {
        runOnUiThread {
            Glide.with(this)
                    .load(Preferences.heading!!)
                    .asBitmap()
                    .error(R.drawable.avatar_default_contacts)
                    .into(iv_personal_profile_header)
        }
    }



    /**
     * 更新个签，秘图号，昵称
     */
    fun updateAutographOrTelradexNumOrName() {
        // Reused for each field. Every changed field sends its own separate request, so the three
        // updates can succeed or fail independently.
        var parameter:Map<String, Any?>
        //编辑个签
        if (autograph != findViewById<EditText>(R.id.personal_signature).text.toString()){
            // Only plain spaces are stripped for this test. Example: "   " counts as blank and is
            // sent as an empty signature, while "a b" is sent unchanged.
            if (personal_signature.text.toString().replace(" ","").isEmpty()){
                //签名只有空格时清空
                parameter = hashMapOf("autograph" to "")
                UserActionCreator.changeUserInformation(parameter)
            }else{
                parameter = hashMapOf("autograph" to findViewById<EditText>(R.id.personal_signature).text.toString())
                UserActionCreator.changeUserInformation(parameter)
            }
        }
        //编辑秘图号
        if (telradexNum != findViewById<EditText>(R.id.personal_telradex_number).text.toString()){
            // Pattern.matches needs the whole text to match: one letter, then 5 to 11 letters or
            // digits, for 6 to 12 characters. Example: "a12345" passes, while "1abcde" and "abcde"
            // fail.
            if (Pattern.matches("[a-zA-Z][a-zA-Z0-9]{5,11}$",personal_telradex_number.text.toString())){
                // The number request is sent only when the user confirms this second dialog.
                // Dismissing it leaves the number unchanged while the other fields have already
                // been sent.
                TelradexTextDialog.init(this)
                        .setDialogCenterText("秘图号只可以修改一次，确认修改")
                        .setRightButton("确定"){ _, dialog ->
                            UserActionCreator.changeTelradexNumber(findViewById<EditText>(R.id.personal_telradex_number).text.toString())
                            dialog.dismiss()
                        }.show()
            }else{
                tips("输入有误", "秘图号只能由英文字母和数字组成，并以英文字母开头，长度6-12位")
            }
        }
        if (name != findViewById<EditText>(R.id.personal_nickname).text.toString()){
            // A blank nickname is not sent as empty. It is replaced by the stored phone number,
            // turned into a string by concatenation.
            if (personal_nickname.text.toString().replace(" ","").isEmpty()){
                parameter = hashMapOf("name" to (""+ Preferences.phone))
                UserActionCreator.changeUserInformation(parameter)
            }else{
                parameter = hashMapOf("name" to findViewById<EditText>(R.id.personal_nickname).text.toString())
                UserActionCreator.changeUserInformation(parameter)
            }
        }
    }

    /**
     * A three-column chooser: album and camera each ask for camera and storage permissions before
     * opening their activity, and the third item picks a default avatar directly.
     */
    fun showImageSelectDialog() {
        TelradexFunctionsDialog.init(this)
                .setColumnCount(3)
                .setImageSacle(0.5f)
                .addItem(R.drawable.genaral_select_album, "相册")
                .addItem(R.drawable.genaral_select_camera, "拍照")
                .addItem(R.drawable.genaral_select_default, "默认")
                .setOnItemClickListener { adapterView, view, i, dialog ->
                    when (i) {
                        0 -> {
                            val initPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            val result = object : GrantedResult() {
                                override fun onGranted(context: Context) {
                                    ImagePickerActivity.start(this@PersonalInfoActivity, RequestCode.REQUEST_SELECT_IMIAGES, 1)
                                }
                            }
                            // The permissions are requested on the topmost activity in the task
                            // stack, not explicitly on this one. The result of the picker still
                            // returns here because the picker was started from this activity.
                            ActivityTaskStack.getTop().requestRuntimePermissions(initPermissions, result)
                        }
                        1 -> {
                            val initPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            val result = object : GrantedResult() {
                                override fun onGranted(context: Context) {
                                    TakePhotoActivity.start(this@PersonalInfoActivity, RequestCode.REQUEST_TAKE_PHOTO)
                                }
                            }
                            ActivityTaskStack.getTop().requestRuntimePermissions(initPermissions, result)
                        }
                        2 -> {
                            // Excludes the current avatar, so a different default is chosen
                            // whenever the list holds another entry.
                            val list = Config.DEFAULT_AVATAR.filter { it != Preferences.heading }
                            // Math.random() lies in [0,1), so the index runs from 0 to size−1.
                            // Example: size 4 and random 0.73 give 2.92, truncated to 2.
                            val index = (Math.random() * list.size).toInt()
                            UserActionCreator.changeUserInformation(mapOf("avatar" to list[index]))
                        }
                    }
                    dialog.dismiss()
                }.show()
    }

    /**
     * Sends each state to a branch by its type. Phone, SMS and account-number results are handled
     * inline on the UI thread; compressed images go on to upload; upload and profile-change
     * results go to the two render methods.
     */
    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            val commonState = state
            // Only on success are the view and the stored phone set to currentNum. Failures show a
            // toast only for server codes 606, 609, 601 and 400; any other code shows nothing.
            if (commonState.type == UserReduce.ACTION_CHANGE_PHONE) {
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        val phoneNum = findViewById<TextView>(R.id.personal_phone_number)
                        phoneNum.text = currentNum
                        tips("提示", "电话号码修改成功")
                        Preferences.savePhone(currentNum)
                    } else {
                        if (commonState.data == ServerCodeType.CODE_606) {
                            toast("短信验证失败")
                        } else if (commonState.data == ServerCodeType.CODE_609) {
                            toast("密码错误")
                        } else if (commonState.data == ServerCodeType.CODE_601) {
                            toast("手机号已被注册")
                        } else if (commonState.data == ServerCodeType.CODE_400) {
                            toast("手机号更改失败")
                        }
                    }
                }
            } else if (commonState.type == UserReduce.ACTION_SEND_SMS) {
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        // The countdown starts only after the server accepts the request, not when
                        // the button is tapped.
                        countDownTimerBu!!.startCountDown()
                    } else {
                        // An identity failure logs the user out. Any other failure only reports
                        // that the SMS could not be sent.
                        if (commonState.result == State.ID_FAILURE) {
                            toast("身份认证失败")
                            logout()
                        } else {
                            toast("短信验证码发送失败")
                        }
                    }
                }
            }else if (commonState.type == UserReduce.ACTION_CHANGE_TELRADEX_NUMBER){
                runOnUiThread {
                    // Only CODE_0200 counts as success. 601, 603 and 400 each have their own tip,
                    // and any other value shows the server-busy text.
                    if (commonState.data == ServerCodeType.CODE_0200){
                        tips("提示", "秘图号修改成功")
                    }else if (commonState.data == ServerCodeType.CODE_601){
                        tips("提示", "秘图号已被占用")
                    }else if (commonState.data == ServerCodeType.CODE_603){
                        tips("提示", "秘图号已被修改")
                    }else if (commonState.data == ServerCodeType.CODE_400){
                        tips("提示", "秘图号修改失败")
                    }else{
                        tips("提示", ServerCodeType.CODE_SERVER_BUSY)
                    }
                }
            } else if (commonState.type == ImageCompressReduce.ACTION_COMPRESS_IMAGE_SINGLE) {
                // Failed compressions are ignored silently. Only a map tagged "compressAvatar", as
                // built in onActivityResult, continues to upload.
                if (state.result == State.RESULT_SUCCESS) {
                    val map = state.data as Map<*, *>
                    if (map["tag"]=="compressAvatar") {
                        // OSS is set up for the "images" scope before each upload. The upload is
                        // tagged "changeAvatar" so renderOssState can recognise the result.
                        GeneralImp.initOss(listOf("images")) {
                            if (it != null) {
                                val parameter = mapOf("tag" to "changeAvatar", "url" to map["url"].toString())
                                OSSActionCreator.ossUploadSingle(OSS_TYPE.HEADINGS, parameter)
                            } else {
                                toast("头像上传失败")
                            }
                        }
                    }
                }
            } else if (state.type == OSSReduce.ACTION_OSS_UPLOAD_SINGLE) {
                renderOssState(state as CommonState<Map<String, Any?>>)
            } else if (state.type == UserReduce.ACTION_CHANGE_USER_INFORMATION) {
                renderStringState(state as CommonState<Map<String, Any?>>)
            }
        }
    }

    /**
     * Each successful change checks which keys came back in the result map. A result can trigger
     * several branches, and every success ends with a profile notice.
     */
    private fun renderStringState(state: CommonState<Map<String, Any?>>?) {
        runOnUiThread {
            if (state!!.type == UserReduce.ACTION_CHANGE_USER_INFORMATION) {
                if (state.result == State.RESULT_SUCCESS) {
                    if (state.data?.get("avatar")!=null) {
                        // The returned path goes through OssImp.getCompableUrl before being
                        // stored. showHeader reads that stored value, and the image cache is
                        // cleared afterwards.
                        Preferences.saveHeading(OssImp.getCompableUrl(state.data!!["avatar"] as String))
                        showHeader()
                        FileImp.clearImageCache()
                    }
                    if (state.data?.get("name")!=null){
                        Preferences.saveName(state.data!!["name"] as String)
                        tips("提示", "昵称修改成功")
                        // A successful nickname change closes the screen. This is how the
                        // toolbar's save path ends up leaving.
                        finish()
                    }
                    if (state.data?.get("sex")!=null ){
                        personal_gender.text = if (state.data!!["sex"] == 1) "男" else "女"
                        tips("提示", "性别修改成功")
                    }
                    if (state.data?.get("autograph") != null ){
                        tips("提示", "签名修改成功")
                    }
                    SettingActionCreator.personalProfileNotice()
                } else {
                    tips("提示", "资料修改失败")
                }
            }
        }
    }

    /**
     * A successful upload tagged "changeAvatar" sends its URL as the new avatar. A success with
     * any other tag does nothing, and any non-success shows the upload-failed tip.
     */
    private fun renderOssState(state: CommonState<Map<String, Any?>>?) {
        runOnUiThread {
            if (state!!.result == State.RESULT_SUCCESS && state.type == OSSReduce.ACTION_OSS_UPLOAD_SINGLE) {
                val resMap = state.data
                if (resMap!!["tag"]=="changeAvatar") {
                    UserActionCreator.changeUserInformation(mapOf("avatar" to resMap["url"].toString()))
                    SettingActionCreator.personalProfileNotice()
                    return@runOnUiThread
                }
            } else {
                tips("提示", "新头像上传失败")
            }
        }
    }

    override fun onBackPressed() {
        // The observer is unregistered before any dialog appears. If the user chooses to stay,
        // code auto-fill stops until changePhoneDialog registers it again.
        if (smsContentObserver!=null){
            contentResolver.unregisterContentObserver(smsContentObserver!!)
        }
        if (isEditable){
            // Same decision chain as the toolbar back icon. Here, however, confirming also goes
            // back unless an account-number confirmation is pending.
            if (findViewById<EditText>(R.id.personal_signature) != null && findViewById<EditText>(R.id.personal_telradex_number) != null){
                if (telradexNum != findViewById<EditText>(R.id.personal_telradex_number).text.toString() || autograph != findViewById<EditText>(R.id.personal_signature).text.toString() || name != findViewById<EditText>(R.id.personal_nickname).text.toString()){
                    TelradexTextDialog.init(this)
                            .setDialogCenterText("是否保存更改？")
                            .setCancelClickListener { view, dialog ->
                               dialog.dismiss()
                                finish()
                            }
                            .setRightButton("确定") { view, dialog ->
                                updateAutographOrTelradexNumOrName()
                                dialog.dismiss()
                                // After saving, the normal back handling still runs unless a number
                                // change awaits confirmation. The save requests go on without
                                // waiting for their results.
                                if (telradexNum == findViewById<EditText>(R.id.personal_telradex_number).text.toString()) {
                                    super.onBackPressed()
                                }
                            }.show()
                }else{
                    super.onBackPressed()
                }
            }else{
                super.onBackPressed()
            }
        }else{
            super.onBackPressed()
        }

    }

    /**
     * 资料条目点击
     */
    @SuppressLint("SimpleDateFormat")
    fun onItemClick(view: View) {
        // Dispatches on the clicked view's id. Ids not listed are ignored.
        when (view.id) {
            R.id.personal_phone_number_button ->
                changePhoneDialog()
            R.id.personal_qrcode ->
                QRShowActivity.start(this,
                        Preferences.phone!!, "我的二维码", Preferences.userAccount.toString(), "P2P")
            R.id.personal_gender_button ->
                TelradexFunctionsDialog.init(this)
                        .setColumnCount(2)
                        .setImageSacle(0.35f)
                        .addItem(R.drawable.sex_man, "男")
                        .addItem(R.drawable.sex_woman, "女")
                        .setOnItemClickListener { adapterView, view, i, dialog ->
                            when (i) {
                                // Sex is sent as the string "1" for male and "0" for female. The
                                // render step reads the returned value.
                                0 -> UserActionCreator.changeUserInformation(hashMapOf("sex" to "1"))
                                1 -> UserActionCreator.changeUserInformation(hashMapOf("sex" to "0"))
                            }
                            dialog.dismiss()
                        }.show()
            R.id.personal_birthday_button ->{
                initTimePicker()
                timePicker.show()
            }
            R.id.personal_location_button ->{
                initLocationPicker()
                locationPicker.show()
            }
            else -> {}
        }
    }

    private fun changePhoneDialog() {
        // Only the observer registration waits for READ_SMS. The dialog below is built and shown
        // whatever the permission outcome, and without permission codes must be typed by hand.
        requestRuntimePermissions(arrayOf(Manifest.permission.READ_SMS), object : GrantedResult() {
            override fun onGranted(context: Context) {
                if (smsContentObserver != null) {
                    contentResolver.unregisterContentObserver(smsContentObserver!!)
                }
                // Any previous observer is dropped before a new one is registered, so at most one
                // observer from this method stays registered at a time.
                smsContentObserver = SMSContentObserver(this@PersonalInfoActivity, handle)
                contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver!!)
            }
        })
        // The dialog and its cached views are built once and reused. Later openings keep whatever
        // text was left unless the close button cleared it.
        if (mDialog == null) {
            mDialog = Dialog.Builder(this)
                    .setContentView(R.layout.dialog_mt_change_phone)
                    .setOnClickListener(R.id.iv_mt_change_phone_close, View.OnClickListener {
                        // Closing clears all three inputs. Submitting dismisses the dialog without
                        // clearing them.
                        mDialog!!.getView<EditText>(R.id.phone_hint).setText("")
                        mDialog!!.getView<EditText>(R.id.code_hint).setText("")
                        mDialog!!.getView<EditText>(R.id.pwd).setText("")
                        mDialog!!.dismiss()
                    })
                    .create()
            mDialog!!.getView<EditText>(R.id.phone_hint).hint = "请输入11位手机号码"
            mDialog!!.getView<EditText>(R.id.code_hint).hint = "请输入验证码"
            mDialog!!.getView<EditText>(R.id.pwd).hint = "请输入登录密码"
            vcodeEditview = mDialog!!.getView<EditText>(R.id.code_hint)
            phoneHintEditview = mDialog!!.getView<EditText>(R.id.phone_hint)
            countDownTimerBu = mDialog!!.getView<CountDownTimerButton>(R.id.send_vcode)
        }
        // Listeners are attached again on each opening. Only requests that pass checkInvalid are
        // sent, and currentNum is set first so the success handler can show the new number.
        mDialog!!.getView<TextView>(R.id.iv_mt_change_phone_submit).setOnClickListener {
            val phone = phoneHintEditview!!.text.toString()
            val code = vcodeEditview!!.text.toString()
            val pwd = mDialog!!.getView<EditText>(R.id.pwd).text.toString()
            if (checkInvalid(phone, code, pwd)) {
                currentNum = phone
                UserActionCreator.changePhone(phone, code, pwd)
                mDialog!!.dismiss()
            }
        }
        mDialog?.show()
        countDownTimerBu!!.setOnClickListener {
            // The send button is checked with isMobileExact before any request. An invalid number
            // only shows a toast.
            if (phoneHintEditview!!.text.toString().isMobileExact()) {
                UserActionCreator.sendSMS(phoneHintEditview!!.text.toString(), 103)
            } else {
                toast("手机格式不正确")
            }
        }
        if (phoneHintEditview != null) {
            phoneHintEditview!!.addSimpleTextChange {
                // The send-code button appears only when exactly 11 characters are entered.
                // Example: 10 digits hide it, and the 11th digit shows it.
                countDownTimerBu!!.visibility = if ((it.length == 11)) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 选择地区
     */
    @SuppressLint("SetTextI18n")
    private fun initLocationPicker() {
        // The picker uses two levels: province, then a city indexed under that province. The third
        // index is not used.
        locationPicker = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            val localCity = findViewById<TextView>(R.id.personal_location)
            // Province and city names are joined with no separator. The same string is shown and
            // sent as "area".
            localCity.text = area.province[options1] + area.city[options1][option2]
            UserActionCreator.changeUserInformation(hashMapOf("area" to area.province[options1] + area.city[options1][option2]))
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setContentTextSize(18)
                .setLabels("", "", "")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(false)
                .build<Any>()
        // The casts only satisfy the picker's generic types. The data lists are passed through as
        // they are.
        locationPicker.setPicker(area.province as List<Nothing?>?, area.city as List<List<Nothing?>?>?)
    }

    /**
     * 选择出生时间
     */
    private fun initTimePicker() {
        //默认选中时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based here: 0 is January and 11 is December. This value is the
        // date selected when the picker opens.
        startDate.set(1980, 0, 1)
        //最旧时间
        val endDate = Calendar.getInstance()
        // Despite the variable name, this is the lower bound of the selectable range. It is passed
        // first to setRangDate.
        endDate.set(1910, 0, 1)
        //最新时间
        val nowDate = Calendar.getInstance()
        // The upper bound of the range. No date after it can be chosen.
        nowDate.set(2017, 11, 31)
        timePicker = TimePickerView.Builder(this,
                TimePickerView.OnTimeSelectListener { date, v ->
                    val df = SimpleDateFormat("yyyy-MM-dd")
                    UserActionCreator.changeUserInformation(hashMapOf("birthday" to df.format(date)))
                    findViewById<TextView>(R.id.personal_birthday).text = df.format(date)
                })
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setDate(startDate)
                .setRangDate(endDate, nowDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .build()
    }

    /**
     * Returns true only when all three inputs pass. The checks run in order (code, then phone,
     * then password), and only the first failure is toasted. Example: an empty code with a bad
     * phone shows only the empty-code toast.
     */
    private fun checkInvalid(phone: String, code: String, pwd: String): Boolean {
        return if (code.isEmpty()) {
            toast("验证码不能为空")
            false
        } else if (!phone.isMobileExact()) {
            toast("手机号输入不正确")
            false
        } else {
            if (pwd.isEmpty()) {
                toast("密码不能为空")
                false
            } else {
                true
            }
        }
    }

    /**
     * Album and camera results both go to the crop screen, with the same crop request code. Only a
     * successful crop starts compression, which starts the upload chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.REQUEST_SELECT_IMIAGES) {
            if (resultCode == Activity.RESULT_OK) {
                exception {
                    if (data != null) {
                        val images = data.getStringArrayListExtra("images")
                        if (images != null) {
                            // Only the first selected image is used. The picker was opened with a
                            // count of 1.
                            ImageCropActivity.start(this, RequestCode.REQUEST_CROP_FOR_PERSONAL_AVATAR, 1, 1, images[0])
                        }
                    }
                }
            }
        } else if (requestCode == RequestCode.REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                exception {
                    if (data != null) {
                        val imageUrl = data.getStringExtra("imageUrl")
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            ImageCropActivity.start(this, RequestCode.REQUEST_CROP_FOR_PERSONAL_AVATAR, 1, 1, imageUrl)
                        }
                    }
                }
            }
        } else if (requestCode == RequestCode.REQUEST_CROP_FOR_PERSONAL_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropped file arrives as a Uri in the result extras. Its decoded path becomes
                // the "url" that compression and upload later read.
                val uri = data!!.extras!![ImageCropActivity.EXTRA_OUTPUT_URI] as Uri
                val imageUrl = Uri.decode(uri.encodedPath)
                val map = mapOf("tag" to "compressAvatar", "url" to imageUrl)
                ImageCompressActionCreator.compressSingle(map)
            }
        }
    }

    companion object {

        /**
         * ProfileFragment opens it with the signed-in user's uid; the screen always shows and edits
         * that user.
         */
        fun start(ctx: Context, uid: Int) = start(ctx)

        /**
         * With no view, the screen opens normally. With a view, the context must be an Activity,
         * because the shared-element transition uses the name "header".
         */
        fun start(ctx: Context,view:View?=null) {
            val intent = Intent(ctx, PersonalInfoActivity::class.java)
            if (view == null) {
                ctx.startActivity(intent)
            } else {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(ctx as Activity, view, "header")
                ActivityCompat.startActivity(ctx, intent, options.toBundle()!!)
            }
        }
    }

}
