package com.telradex.view.activity.general

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.home.LoginActvity
import com.telradex.view.activity.home.MainActivity
import com.telradex.view.adapter.GuideAdapter
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 首次启动的引导页，看完后记录 show_guide，之后的启动不再显示
 */
class GuideActivity : BaseActivity() {

    private val pages = listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initViews() {
        vp_guide.adapter = GuideAdapter(pages)
        vp_guide.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The start button only shows on the last page.
                tv_guide_start.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        tv_guide_start.setOnClickListener {
            Preferences.saveInt("show_guide", 1)
            // Same choice as SplashActivity: without a user or chat token the login opens.
            val cls = if (Preferences.getUserToken().isNullOrEmpty() || Preferences.getNimToken().isNullOrEmpty())
                LoginActvity::class.java
            else
                MainActivity::class.java
            // Clearing the task also closes the SplashActivity that opened this guide.
            startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, GuideActivity::class.java))
        }
    }
}
