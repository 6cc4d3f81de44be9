package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.module.tools.Preferences
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_auto_play_setting.*

/**
 * 视频和动图自动播放：存于 telradex_auto_play（0 仅 Wi-Fi，1 移动网络和 Wi-Fi，2 关闭；logout 时重置为 0）
 */
class AutoPlaySettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_auto_play_setting

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("视频和动图自动播放")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        val buttons = arrayOf(rb_auto_play_wifi, rb_auto_play_always, rb_auto_play_never)
        buttons[(Preferences.getInt(KEY_AUTO_PLAY, 0) ?: 0).coerceIn(0, 2)].isChecked = true
        rg_auto_play.setOnCheckedChangeListener { _, checkedId ->
            Preferences.saveInt(KEY_AUTO_PLAY, buttons.indexOfFirst { it.id == checkedId })
        }
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        const val KEY_AUTO_PLAY = "telradex_auto_play"

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AutoPlaySettingActivity::class.java))
        }
    }
}
