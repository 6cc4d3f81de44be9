/*
 * Shows two fragment pages, SpreadFragment and IncomeFragment, in a ViewPager, with a tab layout
 * and two text views in a custom toolbar title that also switch pages. A tap on a title underlines
 * that title and moves the pager. Every page change then runs switchTitleView, which recolours
 * both titles and moves the underline to match. initViews must run before any of this, because it
 * assigns the lateinit title views that the listeners use.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.view.adapter.CommonPagerAdapter
import com.telradex.view.fragment.IncomeFragment
import com.telradex.view.fragment.SpreadFragment
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_spread_income.*

class SpreadIncomeActivity : BaseActivity() {

    // Page titles for the adapter; index 0 and 1 line up with the fragment list built in
    // initViews.
    private var titles: List<String> = listOf("推广", "收益")

    override fun onStateChange(state: State) {

    }

    override fun initVariables() {

    }

    override fun initViews() {
        val layoutInflater = LayoutInflater.from(this)
        // Inflated against the decor view with attachToRoot false, so it gets layout params
        // without being added there; the toolbar adds it as its title.
        titleView = layoutInflater.inflate(R.layout.title_activity_spread_income, window.decorView as ViewGroup, false)

        spreadTitle = titleView.findViewById(R.id.tv_spread)
        spreadTitle.setOnClickListener {
            ContextCompat.getDrawable(this@SpreadIncomeActivity, R.drawable.mi_package_type_checked)?.let {
                // setCompoundDrawables uses the drawable's own bounds, so without this line the
                // underline would have zero size and not show.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                spreadTitle.setCompoundDrawables(null, null, null, it)
                incomeTitle.setCompoundDrawables(null, null, null, null)
                // When this changes the page, onPageSelected then calls switchTitleView, which
                // also sets the text colours.
                vp_spread_income.currentItem = 0
            }
        }

        incomeTitle = titleView.findViewById(R.id.tv_income)
        incomeTitle.setOnClickListener {
            ContextCompat.getDrawable(this@SpreadIncomeActivity, R.drawable.mi_package_type_checked)?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                incomeTitle.setCompoundDrawables(null, null, null, it)
                spreadTitle.setCompoundDrawables(null, null, null, null)
                vp_spread_income.currentItem = 1
            }
        }

        CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColorResource(R.color.sky_blue)
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener { finish() })
                .addCustomTitle(titleView)
                .apply()

        // Fragment order sets the page positions: 0 is SpreadFragment and 1 is IncomeFragment, the
        // same numbers that switchTitleView and the click handlers use.
        val pagerAdapter = CommonPagerAdapter(supportFragmentManager, titles, arrayListOf(SpreadFragment(), IncomeFragment()))

        vp_spread_income.adapter = pagerAdapter
        vp_spread_income.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                switchTitleView(position)
            }
        })
        // The second argument is autoRefresh: the tabs are rebuilt when the adapter's data
        // changes.
        tl_spread_income.setupWithViewPager(vp_spread_income, true)
        tl_spread_income.setTabsFromPagerAdapter(pagerAdapter)
    }

    // For position 0, spread turns purple and gets the underline while income turns white and
    // loses it; position 1 is the reverse, and any other position leaves both white with no
    // underline.
    private fun switchTitleView(position: Int) {
        spreadTitle.setTextColor(if (position == 0) ContextCompat.getColor(this, R.color.purple) else ContextCompat.getColor(this, R.color.white))
        incomeTitle.setTextColor(if (position == 1) ContextCompat.getColor(this, R.color.purple) else ContextCompat.getColor(this, R.color.white))

        ContextCompat.getDrawable(this, R.drawable.mi_package_type_checked)?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            spreadTitle.setCompoundDrawables(null, null, null, if (position == 0) it else null)
            incomeTitle.setCompoundDrawables(null, null, null, if (position == 1) it else null)
        }
    }

    fun onClose(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_spread_income
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SpreadIncomeActivity::class.java))
        }
    }

    // Assigned only in initViews; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var titleView: View

    lateinit var spreadTitle: TextView

    lateinit var incomeTitle: TextView
}
