package com.telradex.view.activity.general

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_browser.*

/**
 * 内置浏览器：打开链接、游戏、资讯及各项协议页
 */
class BrowserActivity : BaseActivity() {

    private var mType = TYPE_NORMAL
    private var mTitle = ""
    private var mUrl = ""
    private lateinit var mToolbar: CommonToolbar

    override fun getLayoutId(): Int = R.layout.activity_browser

    override fun parseIntent() {
        mType = intent.getIntExtra("type", TYPE_NORMAL)
        mTitle = intent.getStringExtra("title") ?: ""
        mUrl = intent.getStringExtra("url") ?: ""
        // The agreement pages have fixed addresses, so their callers pass no url.
        if (mUrl.isEmpty()) {
            mUrl = when (mType) {
                TYPE_USER_SERVICE -> Config.USER_SERVICE
                TYPE_PRIVACY_SERVICE -> Config.PRIVACY_SERVICE
                TYPE_VIP_SERVICE -> Config.VIP_SERVICE
                TYPE_FINGER_AGREEMENT -> Config.FINGERPRINT_AGREEMENT
                else -> ""
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        mToolbar = CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText(mTitle)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        wv_browser.settings.javaScriptEnabled = true
        wv_browser.settings.domStorageEnabled = true
        wv_browser.webViewClient = WebViewClient()
        wv_browser.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pb_browser.progress = newProgress
                pb_browser.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A title given by the caller wins over the page's own.
                if (mTitle.isEmpty() && title != null) mToolbar.setTitle(title)
            }
        }
        if (mUrl.isNotEmpty()) wv_browser.loadUrl(mUrl)
    }

    override fun onBackPressed() {
        if (wv_browser.canGoBack()) {
            wv_browser.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        wv_browser.destroy()
        super.onDestroy()
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        const val TYPE_USER_SERVICE = 0
        const val TYPE_PRIVACY_SERVICE = 1
        const val TYPE_VIP_SERVICE = 2
        // 3 is also passed as a literal by TextMessageView for links in chat text.
        const val TYPE_NORMAL = 3
        const val TYPE_GAME = 4
        const val TYPE_NEWS = 5
        const val TYPE_FINGER_AGREEMENT = 6

        fun start(ctx: Context, type: Int, title: String = "", url: String = "") {
            ctx.startActivity(Intent(ctx, BrowserActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title)
                    .putExtra("url", url))
        }
    }
}
