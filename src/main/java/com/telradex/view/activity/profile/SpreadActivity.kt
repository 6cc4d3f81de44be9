/*
 * Shows a promotion page with a QR code, lets the user share a snapshot of that page to four
 * social platforms, and lets VIP users long-press to save the code as an image. The code content
 * is fetched from a pool thread. An empty result ends setup with a toast. Sharing and saving run
 * on separate paths: sharing snapshots the layout's drawing cache, while saving regenerates the QR
 * bitmap and writes it to a file. Share results arrive at a single listener, and the share SDK
 * must receive onActivityResult and release calls.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.bitmap2File
import com.telradex.extension.shouldVisible
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.QRCodeImp
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.activity_spread.*
import java.io.File

class SpreadActivity : BaseActivity() {

    override fun initVariables() {

    }

    override fun initViews() {
        CommonToolbar.Builder(this).setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColor(Color.parseColor("#FF2A2C35"))
                .addTitleText("推广")
                .setTextColor(Color.parseColor("#ffffff"))
                .apply()

        // The drawing cache supplies the image that is shared
        rl_spread.isDrawingCacheEnabled = true
        // The callback receives the code content. An empty string counts as failure and returns
        // before any bitmap or long-click handler is set.
        ThreadPoolManager.execute {
            GeneralImp.generateSpreadQRCode { apk ->
                    if (apk.isEmpty()) {
                        toast("二维码生成失败")
                        return@generateSpreadQRCode
                    }
                    // A null bitmap leaves the image view unchanged.
                    QRCodeImp.generateBitmap(apk,55,null){ bitmap ->
                        bitmap?.let {
                            iv_spread_code.setImageBitmap(it)
                        }
                    }

                    // Only VIP users get the long-press save, but everyone can still share the
                    // page.
                    if (isVip()) {
                        iv_spread_code.setOnLongClickListener {
                            return@setOnLongClickListener saveSpreadCode(apk)
                        }
                    }
            }
        }


        // With a null level the check is null != 1, so the tips show and isVip is false. Level 2
        // shows them; level 1 hides them.
        iv_normal_user_tips.shouldVisible(Preferences.userLv?.toInt() != 1)
    }

    private fun isVip() = Preferences.userLv?.toInt() == 1

    /**
     * Regenerates the code from the same content instead of reusing the displayed bitmap, and
     * names the file after the stored phone number.
     */
    private fun saveSpreadCode(url: String): Boolean {
        QRCodeImp.generateBitmap(url, 0, null) { bitmap ->
            bitmap?.let {
                val res = it.bitmap2File("秘图推广二维码-${Preferences.phone}")
                // bitmap2File yields a path or null. On null, nothing is refreshed or announced.
                // Otherwise, the album refresh and the toast run on the UI thread.
                res?.also {
                    runOnUiThread {
                        FileImp.refreshLocalAlbum(this, File(it))
                        toast("二维码保存到:$res")
                    }
                }
            }
        }
        // Returning true consumes the long press, even though saving finishes later inside the
        // generation callback.
        return true
    }

    fun onClose(view: View) {
        finish()
    }

    fun shareToQQZone(view: View) {
        realShare(SHARE_MEDIA.QZONE)
    }

    fun shareToFriend(view: View) {
        realShare(SHARE_MEDIA.WEIXIN_CIRCLE)
    }

    fun shareToWeiXin(view: View) {
        realShare(SHARE_MEDIA.WEIXIN)
    }

    fun shareToQQ(view: View) {
        realShare(SHARE_MEDIA.QQ)
    }

    private fun realShare(type: SHARE_MEDIA) {
        // Shares a snapshot of the whole rl_spread layout, not just the QR bitmap, and routes the
        // outcome to shareListener.
        ShareAction(this).setPlatform(type).withMedia(UMImage(this, rl_spread.getDrawingCache(true))).setCallback(shareListener).share()
    }

    /**
     * Every error is reported as a missing app, whatever the throwable. Cancel and start are
     * ignored.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            tips("提示","分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            tips("提示","未安装相应软件")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the share SDK receives results from the platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the share SDK's resources tied to this activity.
        UMShareAPI.get(this).release()
    }

    override fun getLayoutId(): Int = R.layout.activity_spread

    override fun onStateChange(state: State) {

    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SpreadActivity::class.java))
        }
    }
}
