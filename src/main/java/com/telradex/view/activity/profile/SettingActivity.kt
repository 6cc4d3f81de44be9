/*
 * Shows the settings screen: a toolbar with a back button, then a vertical list whose rows are
 * built from a list of icon resources and a list of labels, with each tapped row index routed to
 * one screen or action. Clearing the cache and logging out both go through a confirmation dialog
 * first. The cache wipe then runs on a worker pool and reports back on the UI thread.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.exception
import com.telradex.extension.logout
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.adapter.SimpleAdapter
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    override fun initVariables() {

    }

    override fun initViews() {
        CommonToolbar.Builder(this).addGeneralBackIcon(R.drawable.ic_back, View.OnClickListener {
            onBackPressed()
        }).addTitleText("设置")
                .setBackgroundColor(Color.parseColor("#ffffff"))
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()

        // Icons and labels are passed as two separate lists. The when below dispatches on the row
        // index, so adding a row means touching both lists and adding a matching branch.
        rv_setting.layoutManager = LinearLayoutManager(this)
        rv_setting.adapter = SimpleAdapter(this, listOf(
                R.drawable.profile_setting_remind,
                R.drawable.profile_setting_wurao,
                R.drawable.profile_setting_clean,
                R.drawable.profile_setting_blacklist,
                R.drawable.profile_setting_safe,
                R.drawable.profile_setting_safe,
                R.drawable.profile_setting_about
        ), arrayListOf("消息提醒", "勿扰模式", "清理缓存",
                "账号与安全", "视频和动图自动播放", "黑名单", "关于秘图"), "#333333")
        // The cast cannot fail because the adapter was assigned on the line above.
        val adapter = rv_setting.adapter as SimpleAdapter
        // Indexes 0 to 6 follow the label order. For example, a tap on the third row (index 2)
        // opens the cache confirmation rather than a new screen. An index outside 0..6 matches no
        // branch and does nothing.
        adapter.onItemSelectListener = {
            when (it) {
                0 -> MessageNotificationActivity.start(this)
                1 -> DisturbModeActivity.start(this)
                2 -> {
                    chearCache()
                }
                3 -> AccountSafeActivity.start(this)
                4 -> {
                    AutoPlaySettingActivity.start(this)
                }
                5 -> {
                    BlackListActivity.start(this)
                }
                6 -> {
                    AboutActivity.start(this)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun onStateChange(state: State) {

    }

    // The lint suppression covers the hardcoded /data/data path that realCearCache clears.
    @SuppressLint("SdCardPath")
    private fun chearCache() {
        // Nothing is deleted here. The right button dismisses the dialog and only then starts
        // realCearCache.
        TelradexTextDialog.init(this).setDialogCenterText("确认清除缓存?").setRightButton("确认") { _, dialog ->
            dialog.dismiss()

            realCearCache()
        }.show()
    }
    private fun realCearCache() {
        // Deletion runs off the main thread, so the success toast must be posted back with
        // runOnUiThread.
        ThreadPoolManager.execute {
            // The toast is reached only after both clearFile calls return.
            exception {
                FileImp.clearFile(Config.TEMP)
                FileImp.clearFile("/data/data/com.telradex/cache")
                runOnUiThread {
                    toast("缓存清理成功")
                }
            }
        }
    }

    // Logout runs only after the user confirms in the dialog, which is dismissed first.
    fun onLogout(view: View) {
        TelradexTextDialog.init(this).setDialogCenterText("确认注销登录?").setRightButton("注销") { _, dialog ->
            dialog.dismiss()

            logout()
        }.show()
    }

    companion object {
        /**
         * Starts with no extras, since initVariables reads none.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SettingActivity::class.java))
        }
    }
}
