/*
 * Shows a static explanation screen from the activity_integral_explain layout, under a toolbar
 * with a back icon that calls onBackPressed, black title text and a translucent status bar. Other
 * screens open it through the companion's start.
 */
package com.telradex.view.activity.delegate

import android.content.Context
import android.content.Intent
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

class MemberPointsExplainActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_integral_explain

    override fun initViews() {
        CommonToolbar.Builder(this)
                .addLeftIcon(iconId = R.drawable.ic_back, res = 1,
                        padding = 15, margin = 15, listener = View.OnClickListener { onBackPressed() })
                .setTextColorRes(R.color.black)
                .addTitleText("积分说明")
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()
    }

    /**
     * Ignores every state, since this screen sends no requests.
     */
    override fun onStateChange(state: State) {

    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, MemberPointsExplainActivity::class.java))
        }
    }

}
