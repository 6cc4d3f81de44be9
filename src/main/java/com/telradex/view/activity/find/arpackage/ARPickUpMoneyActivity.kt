/*
 * Shows one location-bound red envelope and lets the user try to pick it up. The launcher passes
 * an envelope id, coordinates and a flag through start, and parseIntent reads them back. initViews
 * then loads a background and requests the envelope detail, and results come back asynchronously
 * through onStateChange. The detail result fills the sender header, the media banner and the
 * website link, and sets GETED, which decides whether onJian sends a pick-up request. A pick-up
 * result either opens ARPickUpMoneyResultActivity or shows a message chosen by the server's msgId.
 */
package com.telradex.view.activity.find.arpackage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.ARPackageDetail
import com.telradex.data.entity.User
import com.telradex.extension.convertUser
import com.telradex.extension.isURL
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.zoomImage
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexTextDialog

/**
 * 捡钱页
 */

class ARPickUpMoneyActivity : BaseActivity() {

    companion object {
        /**
         * Packs the arguments as extras under the same keys parseIntent reads. getEd becomes the
         * starting GETED value, so a nonzero value blocks onJian until a detail result overwrites
         * the flag.
         */
        fun start(ctx: Context, redId: Int, latitude: Double, longitude: Double,getEd:Int) {
            val intent = Intent(ctx, ARPickUpMoneyActivity::class.java)
            intent.putExtra("redId", redId)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            intent.putExtra("getEd", getEd)
            ctx.startActivity(intent)
        }
    }

    //捡钱红包ID
    internal var redId: Int = 0
    //纬度
    internal var latitude: Double = 0.toDouble()
    //经度
    internal var longitude: Double = 0.toDouble()

    /**
     * Pick-up gate: 0 lets onJian send a request and 1 blocks it. It is first set from the intent,
     * then overwritten by the detail result and by pick-up outcomes.
     */
    private var GETED = 0
    internal var uid:Int = 0
    /**
     * Holds the sender uid as a string, taken from the detail. User-info results are applied only
     * when their uid matches it, and onARDetail passes it on.
     */
    var temp_uid :String = ""
    /**
     * Holds the last envelope detail received. Both header-rendering paths read its count when
     * building the sender text.
     */
    var temp_ar_detail:ARPackageDetail? = null

    /**
     * Any missing extra falls back to 0 or 0.0.
     */
    override fun parseIntent() {
        redId = intent.getIntExtra("redId", 0)
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        GETED = intent.getIntExtra("getEd", 0)
    }

    /**
     * Sets the no-title window feature and the full-screen flag in the same step that returns the
     * layout id.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_ar_jian_qian
    }

    override fun initViews() {

        Glide.with(this).load(OssImp.OSSHost + resources.getString(R.string.bg_mitaotao))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        var iv = findViewById<FrameLayout>(R.id.ar_jian_qian_container)
                        if (resource != null) {
                            // Scales the background to a height of 480 while keeping its aspect
                            // ratio. For a 1080×1920 bitmap, widthRatio = 480 × 1080 / 1920 = 270,
                            // so zoomImage receives 270 and 480.
                            var widthRatio = 480 * resource.width.toFloat() / resource.height.toFloat()
                            iv.background = BitmapDrawable(resource?.zoomImage(widthRatio,480 .toFloat()))
                        } else {
                            // A null resource leaves the container with an empty drawable.
                            iv.background = BitmapDrawable(null as Bitmap?)
                        }
                    }
                })
        // Sends the detail request. The answer arrives later in onStateChange as a GenericState of
        // type ACTION_GET_AR_ENVELOPE_DETAIL.
        RedPackageActionCreator.getAREnvelopeDetail(redId)
        findViewById<ImageView>(R.id.ar_jian).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                // Returning false leaves the touch unconsumed, so the view's normal click handling
                // still runs.
                return false

            }
        })
    }


    /**
     * Routes GenericState to the envelope handlers and CommonState to the user handler. Any other
     * State is ignored.
     */
    override fun onStateChange(state: State) {
        if (state is GenericState<*>){
            renderGeneralState(state)
        }else if (state is CommonState<*>){
            renderUserState(state)
        }
    }

    /**
     * Handles only a successful ACTION_GET_USER_INFORMATION whose user uid equals temp_uid, so
     * info about other users is ignored. On a match it sets the avatar, the
     * "由<name>发出<count>个随机红包" text and a click that opens the profile.
     */
    private fun renderUserState(state: CommonState<*>) {
        if (state.type == UserReduce.ACTION_GET_USER_INFORMATION && state.result == State.RESULT_SUCCESS){
            runOnUiThread(Runnable {
                (state.data as User?)!!.let {
                    if(temp_uid == it.uid.toString()){
                        Glide.with(this@ARPickUpMoneyActivity).load(it.avatar).asBitmap()
                                .centerCrop().into(findViewById<CircleImageView>(R.id.iv_ar_jianqian_header))
                        findViewById<TextView>(R.id.shop).text = "由"+it.name+"发出"+ temp_ar_detail!!.count +"个随机红包"
                        findViewById<CircleImageView>(R.id.iv_ar_jianqian_header).setOnClickListener { v -> UserProfileActivity.start(this@ARPickUpMoneyActivity, it.uid) }
                    }
                }
            })
        }
    }


    /**
     * Handles the detail action and the pick-up action, switching to the UI thread before touching
     * views.
     */
    private fun renderGeneralState(state: GenericState<*>) {
        if(state.type == RedPackageReduce.ACTION_GET_AR_ENVELOPE_DETAIL){
            runOnUiThread{
                if (state.result == State.RESULT_SUCCESS) {
                    var detail = state.data as ARPackageDetail
                    temp_ar_detail = detail
                    temp_uid = detail.uid.toString()
                    renderUserInfo(temp_uid)
                    // Order matters here: the over check sets nomore or jian_nor first, then
                    // isSeize overrides it. For over=1, isSeize=0 the result is GETED 1 with
                    // nomore. For over=0, isSeize=0 it is GETED 0 with jian_nor. For isSeize=1 it
                    // is always GETED 1 with jian_sel, whatever over is.
                    if (detail.over == 1){
                        GETED = 1
                        findViewById<ImageView>(R.id.ar_confirm).setImageResource(R.drawable.nomore)
                    }else{
                        GETED = 0
                        findViewById<ImageView>(R.id.ar_confirm).setImageResource(R.drawable.jian_nor)
                    }
                    if(detail.isSeize == 1){
                        GETED = 1
                        findViewById<ImageView>(R.id.ar_confirm).setImageResource(R.drawable.jian_sel)
                    }
                    // type：0-默认图，1-图片，2-视频
                    findViewById<BGABanner>(R.id.banner).setAdapter(BGABanner.Adapter<ImageView, String> { banner, imageView, s, i ->
                        Glide.with(this).load(s).placeholder(R.drawable.telradex_replace)
                                .error(R.drawable.telradex_replace).centerCrop().dontAnimate().into(imageView)
                    })
                    // Any type other than 0, 1 or 2 leaves the banner without data.
                    if (detail.type == 0) {
                        findViewById<BGABanner>(R.id.banner).setData(listOf(OssImp.OSSHost + resources.getString(R.string.bg_default_photo)), emptyList<String>())
                    } else if (detail.type == 1) {
                        findViewById<BGABanner>(R.id.banner).setDelegate { _: BGABanner, _: View, _: Any?, i ->
                            if (detail.resource_links.isNotEmpty()) {
                                // Tapping page i opens the image viewer at index i over all
                                // resolved links. If the list is empty, the viewer opens the
                                // default photo at index 0 instead.
                                ImageWatcherActivity.start(this, detail.resource_links.map { item -> OssImp.getCompableUrl(item) } as ArrayList<String>, i, false, false, false)
                            } else {
                                ImageWatcherActivity.start(this, arrayListOf(OssImp.OSSHost + resources.getString(R.string.bg_default_photo)), 0, false, false, false)
                            }
                        }
                        if (detail.resource_links.isEmpty()) {
                            findViewById<BGABanner>(R.id.banner).setData(listOf(OssImp.OSSHost + resources.getString(R.string.bg_default_photo)), emptyList<String>())
                        } else {
                            // Banner pages load URLs resolved with the extra arguments true, 480
                            // and 640. The viewer at tap time resolves the same links without
                            // those arguments.
                            findViewById<BGABanner>(R.id.banner).setData(detail.resource_links.map { item -> OssImp.getCompableUrl(item, true, 480, 640) }, emptyList<String>())
                        }
                    } else if (detail.type == 2) {
                        findViewById<ImageView>(R.id.iv_tag_video).visibility = View.VISIBLE
                        // For video, resource_links[1] is the banner image and resource_links[0]
                        // is the clip played on tap. This path reads both indexes.
                        findViewById<BGABanner>(R.id.banner).setData(listOf(OssImp.getCompableUrl(detail.resource_links[1])), emptyList<String>())
                        findViewById<BGABanner>(R.id.banner).setDelegate({ _: BGABanner, _: View, _: Any?, _: Int ->
                            VideoPlayerActivity.start(this, OssImp.getCompableUrl(detail.resource_links[0]), false, false, false)
                        })
                    }
                    // The website row is shown only when url passes isURL. Otherwise its
                    // visibility is whatever the layout defines.
                    if (detail.url.isURL()) {
                        findViewById<TextView>(R.id.shop_website).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.shop_website).text = detail.url
                        findViewById<TextView>(R.id.shop_website).setOnClickListener {
                            BrowserActivity.start(this, BrowserActivity.TYPE_NORMAL, "", detail.url)
                        }
                    }
                } else {
                    // On a timeout, either dialog button closes the page. Any other failure only
                    // dismisses the dialog and leaves the page open.
                    if (state.result == State.RESULT_TIME_OUT) {
                        TelradexTextDialog.init(this)
                                .setDialogCenterText("红包超时")
                                .setRightButton("确定") { text, dialog ->
                                    dialog.dismiss()
                                    finish()
                                }.setCancelClickListener { _, dialog ->
                            dialog.dismiss()
                            finish()
                        }.show()
                    } else {
                        TelradexTextDialog.init(this)
                                .setDialogCenterText("红包信息获取失败")
                                .setRightButton("确定") { text, dialog ->
                                    dialog.dismiss()
                                }.setCancelClickListener { _, dialog ->
                            dialog.dismiss()
                        }.show()
                    }

                }
            }
        }else if (state.type == RedPackageReduce.ACTION_GET_AR_ENVELOPE){
            runOnUiThread{
                if (state.result == State.RESULT_SUCCESS) {

                    // On success, the data is read as a string map. Its "amount" value is parsed
                    // to Float and sent to the result screen together with CODE_200.
                    var data = state.data as Map<String, String>
                    var amount = data["amount"]!!.toFloat()
                    // Marks the envelope as taken so later onJian taps send nothing.
                    GETED = 1
                    findViewById<ImageView>(R.id.ar_confirm).setImageResource(R.drawable.jian_sel)
                    ARPickUpMoneyResultActivity.start(this,redId, ServerCodeType.CODE_200,amount)

                } else {
                    val data: Map<String, String> = state.data as Map<String, String>
                    // The failure msgId is compared against ServerCodeType codes. A code not
                    // listed here produces no message.
                    val msgid: String = data["msgId"].toString()
                    when {
                        msgid == ServerCodeType.CODE_400 -> tips("提示", "红包查询失败")
                        msgid == ServerCodeType.CODE_402 -> tips("提示", "红包查询失败")
                        msgid == ServerCodeType.CODE_602 -> tips("提示", "红包不存在")
                        msgid == ServerCodeType.CODE_605 -> tips("提示", "范围太远")
                        msgid == ServerCodeType.CODE_803 -> tips("提示", "AR红包超时")
                        msgid == ServerCodeType.CODE_603 -> tips("提示","已经领取过")
                        // 801 blocks further picks, shows nomore and opens the result screen with
                        // amount 0.
                        msgid == ServerCodeType.CODE_801 ->{
                            GETED = 1
                            findViewById<ImageView>(R.id.ar_confirm).setImageResource(R.drawable.nomore)
                            ARPickUpMoneyResultActivity.start(this,redId,ServerCodeType.CODE_801,0f)
                        }
                        msgid == ServerCodeType.CODE_802 ->{
                            // 802 shows a daily-limit toast only for userLv "0" or "-1", and other
                            // levels get no message. GETED is not changed, so the user can tap
                            // again.
                            when(Preferences.userLv){
                                "0"-> toast("非会员每日只能领取5个红包，若想领取更多请开通正式会员")
                                "-1"-> toast("试用会员每日只能领取5个红包，若想领取更多请开通正式会员")
                                else -> { }
                            }

                        }
                    }

                }
            }
        }
    }

     /**
      * A second route to the header besides renderUserState: it fetches through IMUserImp's
      * callback, converts the result and applies the same uid-matched avatar, text and profile
      * click. The parameter shadows the temp_uid field.
      */
     fun renderUserInfo(temp_uid: String) {
         IMUserImp.fetchUserInformation(temp_uid, block = { user ->
            if (user != null) {
                runOnUiThread(Runnable {
                    user.convertUser()?.apply {
                        if (this?.uid.toString() == temp_uid) {
                            Glide.with(this@ARPickUpMoneyActivity).load(this.avatar).asBitmap()
                                    .centerCrop().into(findViewById<CircleImageView>(R.id.iv_ar_jianqian_header))
                            findViewById<TextView>(R.id.shop).text = "由"+this.name+"发出"+ temp_ar_detail!!.count+"个随机红包"
                            findViewById<CircleImageView>(R.id.iv_ar_jianqian_header).setOnClickListener { v -> UserProfileActivity.start(this@ARPickUpMoneyActivity, this.uid) }
                        }
                    }
                })

            }

        })
    }

    /**
     * Opens the envelope's bill list with this envelope id and the sender uid taken from the
     * detail.
     */
    fun onARDetail(view: View) {
        ARBillsActivity.start(this,redId, temp_uid)
    }

    /**
     * Sends the pick-up request only while GETED is 0, passing longitude before latitude, both as
     * strings. The outcome arrives as ACTION_GET_AR_ENVELOPE.
     */
    fun onJian(view: View) {
        if(GETED == 0){
        RedPackageActionCreator.getAREnvelope(redId,longitude.toString(),latitude.toString())
    }

    }
    /**
     * Closes the page without any other cleanup.
     */
    fun onClose (view:View) {finish()}

}
