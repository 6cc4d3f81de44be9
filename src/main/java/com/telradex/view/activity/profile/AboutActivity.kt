package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于：版本号、服务协议、隐私政策、意见反馈
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("关于秘图")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        iv_about_logo.setImageResource(R.drawable.logo)
        tv_about_version.text = "V${Config.SERVER_VERSION}"
        tv_about_user_service.setOnClickListener { BrowserActivity.start(this, BrowserActivity.TYPE_USER_SERVICE) }
        tv_about_privacy.setOnClickListener { BrowserActivity.start(this, BrowserActivity.TYPE_PRIVACY_SERVICE) }
        tv_about_suggest.setOnClickListener { SuggestActivity.start(this) }
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AboutActivity::class.java))
        }
    }
}
