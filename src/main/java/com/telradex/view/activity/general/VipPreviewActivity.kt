/*
 * Shows a VIP feature preview whose banner and title are chosen by an integer type, and starts an
 * Alipay purchase. start() puts the type in the intent and parseIntent() reads it before
 * initViews() lays out the screen. onPay() requests an order, and the reply comes back as a
 * StringState through onStateChange(). A successful order string is handed to AliPayThread, and an
 * accepted payment saves the user level and closes the screen.
 */
package com.telradex.view.activity.general

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.state.StringState
import com.telradex.view.general.AliPayThread
import com.telradex.view.widget.toolbar.CommonToolbar

class VipPreviewActivity : BaseActivity() {
    /**
     * Indexes both titleList and imgList, so it must be 0, 1 or 2 to match the companion
     * constants.
     */
    var type = TYPE_WHITE_LIST

    /**
     * Entry order must follow TYPE_PHONE_FIND, TYPE_WHITE_LIST, TYPE_YUN_FILE.
     */
    var titleList = listOf("手机找回", "白名单", "云文件")
    var imgList = listOf(R.string.vip_phone_find, R.string.vip_white_list, R.string.vip_yun_file)

    override fun getLayoutId() = R.layout.activity_vip_preview

    override fun parseIntent() {
        // A missing extra falls back to the white-list preview.
        type = intent.getIntExtra("type", TYPE_WHITE_LIST)
    }

    override fun initViews() {
        val iv = findViewById<ImageView>(R.id.iv_vip_preview_banner)
        val ivParams= iv.layoutParams as RelativeLayout.LayoutParams
        // Banner size follows the screen width minus 120px, scaled by 456/256
        ivParams.width = resources.displayMetrics.widthPixels - 120
        // On a 1080px-wide screen the width is 960 and the height is 960 / 256 * 456 = 1710.
        ivParams.height = ((resources.displayMetrics.widthPixels - 120) / 256f * (456f)).toInt()
        iv.layoutParams = ivParams
        // The image URL is OSSHost followed by the path stored in the type's string resource.
        Glide.with(this)
                .load(OssImp.OSSHost+resources.getString(imgList[type]))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(findViewById(R.id.iv_vip_preview_banner))

        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back,
                        15, 15, View.OnClickListener { finish() })
                .setTextColorRes(R.color.black)
                .addTitleText(titleList[type])
                .setBackgroundColor(Color.parseColor("#ffffff"))
                .apply()
    }

    /**
     * Any state other than StringState is ignored.
     */
    override fun onStateChange(state: State) {
        when (state) {
            is StringState -> renderStringState(state)
        }
    }

    private fun renderStringState(state: StringState) {
        runOnUiThread {
            if (state.result == State.RESULT_SUCCESS) {
                // state.msg carries the order string that the payment thread submits.
                AliPayThread(this, state.msg) {
                    // The payment callback posts back to the UI thread before showing dialogs or
                    // finishing.
                    runOnUiThread {
                        GeneralImp.dealAlipayResult(it) {
                            // Stores user level "1" before confirming success and closing.
                            Preferences.saveUserLv("1")
                            tips(this@VipPreviewActivity, "提示", "支付成功")
                            finish()
                        }
                    }
                }.start()
            }else{
                tips(this@VipPreviewActivity, "提示", "订单信息获取失败")
            }
        }
    }

    fun onPay(view: View){
        val cb = findViewById<CheckBox>(R.id.cb_licence)
        // An order is generated only after the licence checkbox is ticked, and its result arrives
        // in onStateChange.
        if (cb.isChecked){
            PaymentActionCreator.generateOrder()
        }else{
            toast("您还未同意会员协议")
        }
    }

    fun goVipLicence(view: View){
        // Opens the VIP service terms with empty extra arguments.
        BrowserActivity.start(this, BrowserActivity.TYPE_VIP_SERVICE, "", "")
    }

    companion object {
        const val TYPE_PHONE_FIND = 0
        const val TYPE_WHITE_LIST = 1
        const val TYPE_YUN_FILE = 2

        fun start(ctx: Context, type: Int){
            ctx.startActivity(Intent(ctx, VipPreviewActivity::class.java).apply { putExtra("type", type) })
        }
    }
}
