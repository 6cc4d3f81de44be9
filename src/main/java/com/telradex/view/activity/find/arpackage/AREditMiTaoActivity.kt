/*
 * Collects a location, an amount, a count, an optional link and optional images or one video, then
 * sends an AR envelope. onSubmit validates the fields, normalises the link and calls
 * PaymentActionCreator.isInitPwd. That answer comes back through onStateChange as a SimpleState,
 * and code 0200 opens password input. The password returns in onActivityResult, and realSendAr
 * uploads any media through uploadRes before dispatching sendAREnvelope. The send outcome arrives
 * as a StringState and either finishes the screen or shows an error. longitude, latitude and
 * selectSrcs are shared between these steps and are filled by the location result, the POI list
 * and the media pickers.
 */
package com.telradex.view.activity.find.arpackage

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.services.core.PoiItem
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.Auth
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.dp2px
import com.telradex.extension.gone
import com.telradex.extension.getExtensionName
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.location.LocationManager
import com.telradex.location.TelradexPoiSearchListener
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.VideoImp
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.LocationReduce
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.find.MapActivity
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.general.media.FilePickerActivity
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.adapter.LocationSelectAdapter
import com.telradex.view.widget.DragDeleteViewKotlin
import com.telradex.view.widget.TwoDecimalTextWatcher
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_aredit_mitao.*

import java.io.File
import java.util.regex.Pattern

class AREditMiTaoActivity : BaseActivity(), LocationSelectAdapter.OnLocationItemClickListener {
    /**
     * Filled once in init with four MiTaoModel rows, each pairing a label with either an icon
     * resource or a unit text.
     */
    private val mData: ArrayList<MiTaoModel>

    var adapter: ActivityMiTaoAdapter? = null

    /**
     * Kept as strings, with empty meaning unknown. onResume requests a location while either one
     * is empty, and onSubmit refuses to continue while either one is empty.
     */
    var longitude = ""
    var latitude = ""
    /**
     * Passed unchanged to sendAREnvelope in both branches of realSendAr.
     */
    var arImageUrl = ""
    /**
     * Set by onSubmit to the normalised link, or reset to empty when the text is not accepted as a
     * link.
     */
    var arUrl = ""
    /**
     * Same list instance given to locationAdapter, so every mutation must be followed by
     * notifyDataSetChanged for the suggestions to update.
     */
    var locations = mutableListOf<PoiItem>()
    lateinit var locationAdapter: LocationSelectAdapter
    /**
     * Local paths of the chosen images, or the uri of a chosen video. The image branch of
     * onActivityResult skips duplicates, and the video views only use index 0.
     */
    val selectSrcs = ArrayList<String>()

    /**
     * True from the map icon tap until the field next ends with non-empty text. While it is true,
     * onTextChanged skips the POI search. Since onTextChanged runs before afterTextChanged, the
     * first change after a map pick is not searched and the flag is then cleared.
     */
    var selectLocationFromMap = false

    /**
     * Shown in realSendAr. notifyMsg dismisses it on upload failures and the send-failure branch
     * dismisses it too, while success finishes the activity.
     */
    var loadDialog: TelradexLoadingDialog? = null

    init {
        mData = ArrayList()
        mData.add(MiTaoModel("填写位置", R.drawable.ic_position))
        mData.add(MiTaoModel("总金额", "￥"))
        mData.add(MiTaoModel("米淘淘个数", "个"))
        mData.add(MiTaoModel("添加链接", ""))
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(android.content.Intent(ctx, AREditMiTaoActivity::class.java))
        }
    }


    /**
     * Builds the address from province, city, district and snippet. It records the address as the
     * last search before setText, because the text watcher only starts a POI search when
     * isLastSearch rejects the text; otherwise it just clears the list. Then it takes the point's
     * coordinates and clears the suggestions.
     */
    override fun onItemClick(data: PoiItem) {
        LocationManager.getInstance().setLastSearch(data.provinceName + data.cityName + data.adName + data.snippet)
        et_ar_location.setText(LocationManager.getInstance().lastSearch)
        longitude = data.latLonPoint.longitude.toString()
        latitude = data.latLonPoint.latitude.toString()

        locations.clear()
        locationAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // A fresh location is requested on resume while no location is set yet. Its result comes
        // back as ACTION_GET_USER_LOCATION and fills the location field.
        if (longitude.isEmpty() || latitude.isEmpty()) {
            LocationManager.getInstance().request(1000)
        }
    }


    override fun initViews() {
        loadDialog = TelradexLoadingDialog(this).setLoadingText("正在发送AR红包，请稍后...")
        CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(Color.BLACK)
                .addTitleText("米淘淘")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .apply()

        // The flag is raised before launching the map so that text written into the field
        // afterwards does not trigger a POI search.
        iv_ar_location.setOnClickListener {
            selectLocationFromMap = true
            MapActivity.start(this@AREditMiTaoActivity, "ar_location", requestCode = RequestCode.REQUEST_AR_LOCATION)
        }
        ll_ardit_mitao_image_container.setOnClickListener {
            // Position 0 opens the image picker with a limit of 9, position 1 opens the video file
            // picker. Both results are handled in onActivityResult.
            TelradexFunctionsDialog.init(this).setColumnCount(2).addItem(R.drawable.genaral_select_album, "照片")
                    .addItem(R.drawable.general_icon_shoot, "视频").setImageSacle(0.35f).setOnItemClickListener { _, _, position, dialog ->
                        when (position) {
                            0 -> ImagePickerActivity.start(this@AREditMiTaoActivity, RequestCode.REQUEST_SELECT_IMAGES_AR_ENVELOPE, 9)
                            1 -> FilePickerActivity.start(this@AREditMiTaoActivity, RequestCode.REQUEST_SELECT_VIDEOS)
                            else -> {}
                        }
                        dialog.dismiss()
                    }.show()
        }
        (et_ar_money).addTextChangedListener(TwoDecimalTextWatcher.getEditText(et_ar_money))
        rv_ar_location.layoutManager = LinearLayoutManager(this)
        locationAdapter = LocationSelectAdapter(this, locations)
        locationAdapter.onItemClickListener = this
        rv_ar_location.adapter = locationAdapter

        // Drives the POI suggestion list beneath the location field, together with the
        // selectLocationFromMap flag.
        et_ar_location.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0!!.isNotEmpty()) {
                    selectLocationFromMap = false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!selectLocationFromMap) {
                    // A search starts only for non-empty text that isLastSearch does not match.
                    // Empty or matching text goes to the else branch and empties the list.
                    if (p0?.isNotEmpty() == true && !LocationManager.getInstance().isLastSearch(p0.toString())) {
                        LocationManager.getInstance().poiSearch(p0.toString()).setOnPOISearchListener(object : TelradexPoiSearchListener {
                            override fun onPoiSearched(list: MutableList<PoiItem>?) {
                                list?.let {
                                    // Each search result replaces the previous suggestions instead
                                    // of appending to them.
                                    locations.clear()
                                    locationAdapter.notifyDataSetChanged()
                                    locations.addAll(list)
                                    locationAdapter.notifyDataSetChanged()
                                }
                            }

                        })
                    } else {
                        locations.clear()
                        locationAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }


    /**
     * Only StringState and SimpleState are handled; any other state type is ignored.
     */
    override fun onStateChange(state: State) {
        if (state is StringState) {
            renderStringState(state)
        } else if (state is SimpleState) {
            renderSimpleState(state)
        }
    }

    /**
     * Only ACTION_IS_INIT_PWD is handled, and the work is posted to the UI thread because it opens
     * activities and dialogs. On success, 0200 leads to the password step of the send flow and
     * 1502 offers to set up a password. Any other data code does nothing, and a failed result
     * shows a generic tip.
     */
    private fun renderSimpleState(state: SimpleState) {
        if (state.type == PaymentReduce.ACTION_IS_INIT_PWD) {
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    when (state.data) {
                        ServerCodeType.CODE_0200 -> {
                            PasswordInputActivity.start(this, RequestCode.REQUEST_AR_PASSWORD)
                        }
                        ServerCodeType.CODE_1502 -> {    //未设置支付密码
                            TelradexTextDialog.init(this@AREditMiTaoActivity).setDialogCenterText("您暂未设置支付密码，是否前往设置?")
                                    .setRightButton("确定") { _, dialog ->
                                        dialog.dismiss()
                                        PasswordInputActivity.start(this, RequestCode.REQUEST_PASSWORD_INIT, PasswordInputActivity.TYPE_PASSWORD_INIT)
                                    }.show()
                        }
                    }
                } else {
                    tips(this@AREditMiTaoActivity, "提示", "服务器繁忙，请稍后再试")
                }
            }
        }
    }


    /**
     * Handles two results. The user location arrives as "latitude#longitude#address", and the AR
     * send outcome arrives as a result plus a code in msg.
     */
    private fun renderStringState(state: StringState) {
        if (state.type == LocationReduce.ACTION_GET_USER_LOCATION) {
            runOnUiThread {
                // For example "30.1#120.2#Main Road" splits into three parts, giving latitude
                // "30.1", longitude "120.2" and the field text "Main Road". An address containing
                // "#" yields more than three parts and is ignored.
                val list = state.msg.split("#")
                if (list.isNotEmpty() && list.size == 3) {
                    latitude = list[0]
                    longitude = list[1]
                    // setText triggers the text watcher, which can start a POI search for this
                    // address.
                    et_ar_location.setText(list[2])
                }
            }
        } else if (state.type == RedPackageReduce.ACTION_SEND_AR_ENVELOPE) {
            runOnUiThread {
                // On success the activity finishes. On failure the server code in msg picks the
                // message, and unknown codes fall back to the default text.
                if (state.result == State.RESULT_SUCCESS) {
                    finish()
                } else {
                    loadDialog?.dismiss()
                    val tips = when (state.msg) {
                        ServerCodeType.CODE_402 -> "参数错误"
                        ServerCodeType.CODE_609 -> "密码错误"
                        ServerCodeType.CODE_604 -> "少于最小金额"
                        ServerCodeType.CODE_602 -> "数据不存在"
                        ServerCodeType.CODE_607 -> "账户余额不足"
                        else -> "米包参数输入不合法"
                    }
                    tips(this, "提示", tips)
                }
            }
        }
    }

    /**
     * 提交
     */
    fun onSubmit(view: View) {
        // Checks run in a fixed order and the first failure picks the message shown at the end.
        // Paths that pass all checks return early after starting the password check.
        val flag: String
        if (et_ar_location.text.toString().isEmpty()) {
            flag = "地址不能为空"
        } else if (longitude.isEmpty() || latitude.isEmpty()) {
            flag = "地址经纬度信息获取错误"
        } else if (et_ar_money.text.toString().isEmpty() || et_ar_money.text.toString().startsWith(".") || et_ar_money.text.toString().toFloat() <= 0 || et_ar_money.text.toString().endsWith('.')) {
            flag = "红包金额输入错误"
        } else if (et_ar_num.text.toString().isEmpty() || et_ar_num.text.toString().toInt() < 1) {
            flag = "红包数量输入错误"
        } else {
            val urlString = et_ar_url.text.toString()
            // A blank link skips link parsing and goes straight to the password check.
            if (urlString.trim().isEmpty()) {  //链接为空
                PaymentActionCreator.isInitPwd()
                return
            } else {    //链接不为空
                arUrl = et_ar_url.text.trim().toString()

                // Matches a leading run of letters, then "://", then characters other than
                // whitespace, "|", "^" and the CJK range. lookingAt anchors the match at the start
                // of the text only.
                val pattern = Pattern.compile("(?<!\\d)(?:(?:[a-zA-z]+://[^\\s|^\\u4e00-\\u9fa5]*))(?!\\d)")
                val hasScheme = pattern.matcher(arUrl).lookingAt()
                if (hasScheme || (arUrl.startsWith("www") && arUrl.split(".").size > 2)) { //是网址
                    if (!hasScheme && !arUrl.startsWith("http")) {
                        arUrl = "http://$arUrl"
                    }
                    PaymentActionCreator.isInitPwd()
                    return
                } else {      //不是网址
                    // A rejected link is cleared so that it cannot be sent, and the code falls
                    // through to show the error.
                    arUrl = ""
                    flag = "链接地址错误"
                }
            }
        }
        tips(this@AREditMiTaoActivity, "提示", flag)
    }

    /**
     * Rebuilds the image row from selectSrcs. It hides the video container, shows the picker
     * container when the list is empty, and adds one 160x110 dp thumbnail per entry.
     */
    private fun refreshBannerView() {
        gone(rl_banner_video_container)
        ll_banner_container.removeAllViews()
        if (selectSrcs.size == 0) {
            gone(ll_banner_container)
            visible(ll_ardit_mitao_image_container)
        }
        selectSrcs.forEachIndexed { i, src ->
            val iv = ImageView(this)
            iv.layoutParams = LinearLayout.LayoutParams(dp2px(this, 160), dp2px(this, 110))
            iv.setOnClickListener {
                // Opens the viewer on the whole list at this thumbnail's index i.
                ImageWatcherActivity.start(this, selectSrcs, i, false, false, false)
            }
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            DragDeleteViewKotlin.attach(iv, object : DragDeleteViewKotlin.Callback {
                override fun onDelete() {
                    // The removing flag lets only one delete through until realRemove clears it
                    // 200 ms later, because the row is rebuilt and each view's index i changes.
                    if (!removing) {
                        removing = true
                        realRemove(i)
                    }
                }

            })
            Glide.with(this).load(src).into(iv)
            ll_banner_container.addView(iv)
        }
        // With 1 to 8 images, an add button follows the thumbnails and reopens the picker with the
        // current selection. At 9 or more images no add button is added.
        when (selectSrcs.size) {
            in 1..8 -> {
                visible(ll_banner_container)
                gone(ll_ardit_mitao_image_container)
                ll_banner_container.addView(ImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(dp2px(this@AREditMiTaoActivity, 45), dp2px(this@AREditMiTaoActivity, 45)).apply {
                        // setMargins takes raw pixels, unlike the dp-converted size above it.
                        setMargins(65, 0, 65, 0)
                    }
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setBackgroundResource(R.drawable.home_btn_add)
                    setOnClickListener {
                        ImagePickerActivity.start(this@AREditMiTaoActivity, RequestCode.REQUEST_SELECT_IMAGES_AR_ENVELOPE, 9, ImagePickerActivity.TYPE_LOCAL, selectSrcs)
                    }
                })
            }
            else -> {
                if (selectSrcs.isNotEmpty()) {
                    visible(ll_banner_container)
                    gone(ll_ardit_mitao_image_container)
                }
            }
        }
    }

    /**
     * Guards drag-delete on image thumbnails. It is set in onDelete and cleared by the delayed
     * post in realRemove.
     */
    var removing = false

    /**
     * Shows only selectSrcs[0] as a video thumbnail loaded from a file uri. Deleting it clears the
     * whole list and reruns this method, which takes the else branch back to the picker container.
     */
    private fun refreshBannerVideo() {
        if (selectSrcs.isNotEmpty()) {
            visible(rl_banner_video_container)
            gone(ll_banner_container)
            visible(iv_banner_video_thumb)
            Glide.with(this)
                    .load(Uri.fromFile(File(selectSrcs[0])))
                    .centerCrop()
                    .crossFade()
                    .into(iv_banner_video_thumb)
            iv_banner_video_thumb.setOnClickListener {
                VideoPlayerActivity.start(this@AREditMiTaoActivity, selectSrcs[0], false, false, false)
            }
            DragDeleteViewKotlin.attach(iv_banner_video_thumb, object : DragDeleteViewKotlin.Callback {
                override fun onDelete() {
                    selectSrcs.clear()
                    refreshBannerVideo()
                }
            })
        } else {
            gone(rl_banner_video_container)
            gone(ll_banner_container)
            visible(ll_ardit_mitao_image_container)
        }
    }

    /**
     * Removes the entry, rebuilds the row, and after 200 ms allows the next drag-delete. The
     * Handler posts to the looper of the thread that creates it.
     */
    private fun realRemove(index: Int) {
        selectSrcs.removeAt(index)
        ll_banner_container.removeAllViews()
        refreshBannerView()
        Handler().postDelayed(Runnable {
            removing = false
        }, 200)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_aredit_mitao
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.REQUEST_AR_PASSWORD -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The password is only sent when the picker returns RESULT_OK with a
                    // "password" extra.
                    data?.getStringExtra("password")?.let { password ->
                        realSendAr(password)
                    }
                }
            }

            RequestCode.REQUEST_SELECT_IMAGES_AR_ENVELOPE -> {
                if (resultCode == Activity.RESULT_OK) {
                    gone(ll_ardit_mitao_image_container)
                    val os: List<String>? = data?.getStringArrayListExtra("images")
                    os?.let {
                        runOnUiThread {
                            // Only paths not already selected are added. For example, with [a, b]
                            // selected and [b, c] returned, the result is [a, b, c] in that order.
                            val now = ArrayList<String>()
                            os.forEach {
                                if (!selectSrcs.contains(it)) {
                                    now.add(it)
                                }
                            }
                            selectSrcs.addAll(now)
                            refreshBannerView()
                        }
                    }
                }
            }

            RequestCode.REQUEST_SELECT_VIDEOS -> {
                if (resultCode == Activity.RESULT_OK) {
                    gone(ll_ardit_mitao_image_container)
                    // A missing extra, or one that is not an ArrayList, ends the handling here
                    // with nothing added.
                    val videoModels: List<FileModel> = data?.getSerializableExtra("videos") as? ArrayList<FileModel>
                            ?: return
                    selectSrcs.addAll(videoModels.map { it.uri })
                    refreshBannerVideo()
                }
            }
        }
    }


    /**
     * Dismisses the loading dialog and shows a toast on the UI thread. Every failure in the upload
     * chain ends here, and block is not called.
     */
    private fun notifyMsg(msg: String) {
        runOnUiThread {
            loadDialog?.dismiss()
            toast(this, msg)
        }
    }

    /**
     * list names the OSS resource kinds the config is requested for, such as "images" or "videos".
     */
    private fun prepareOssUploadConfig(list: List<String>, block: (Auth?) -> Unit) {
        GeneralImp.initOss(list) {
            // A failed config fetch dismisses the loading dialog and shows a toast, but still calls
            // block with null. Callers must check for null themselves.
            if (it == null) {
                notifyMsg("获取服务器配置失败")
            }
            block(it)
        }
    }

    /**
     * The type is decided by the extension of srcs[0] alone. A video is uploaded as its file
     * followed by its thumbnail, and block receives resType 2 with [videoUrl, thumbUrl]. Images
     * are uploaded together and block receives resType 1 with the returned list.
     */
    private fun uploadRes(srcs: List<String>, block: (resType: Int, datas: List<String>) -> Unit) {
        if (srcs.isEmpty()) {
            notifyMsg("上传资源不得为空")
            return
        }

        if (FileImp.videoSets.contains(getExtensionName(srcs[0]))) {
            // Each step starts only after the previous one succeeds: thumbnail creation, OSS
            // config, video upload, then thumbnail upload.
            VideoImp.fetchVideoThumble(srcs[0]) { videoThumb ->
                if (videoThumb != null) {
                    val tempUploadResults = ArrayList<String>()
                    prepareOssUploadConfig(listOf("images", "videos")) {
                        if (it != null) { //首先上传视频
                            OssImp.uploadSingle(OSS_TYPE.VIDEOS, srcs[0]) {
                                if (it == null) {
                                    notifyMsg("上传视频失败")
                                } else {
                                    tempUploadResults.add(it)
                                    //其次上传缩略图
                                    OssImp.uploadSingle(OSS_TYPE.IMAGES, videoThumb) {
                                        if (it == null) {
                                            notifyMsg("视频缩略图上传失败")
                                        } else {
                                            tempUploadResults.add(it)
                                            block(2, tempUploadResults)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    notifyMsg("获取视频缩略图失败")
                }
            }
        } else {
            prepareOssUploadConfig(listOf("images")) {
                if (it != null) {
                    // In realSendAr, the only caller shown, srcs is selectSrcs, which is an
                    // ArrayList, so this cast holds there.
                    OssImp.uploadMulti(OSS_TYPE.IMAGES, srcs as ArrayList<String>) {
                        if (it != null) {
                            block(1, it)
                        } else {
                            notifyMsg("图片资源上传失败")
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the loading dialog first. With no media, it sends right away with resType 1 and an
     * empty list; otherwise it sends only after uploadRes has succeeded. The amount is parsed to a
     * Float and the count is passed as text.
     */
    private fun realSendAr(password: String) {
        loadDialog?.show()

        if (selectSrcs.isEmpty()) {
            RedPackageActionCreator.sendAREnvelope(longitude, latitude, et_ar_money.text.toString().toFloat(), et_ar_num.text.toString()
                    , password, arImageUrl, arUrl, 1, listOf())
        } else {
            uploadRes(selectSrcs) { resType, datas ->
                RedPackageActionCreator.sendAREnvelope(longitude, latitude, et_ar_money.text.toString().toFloat(), et_ar_num.text.toString()
                        , password, arImageUrl, arUrl, resType, datas)
            }
        }
    }
}
