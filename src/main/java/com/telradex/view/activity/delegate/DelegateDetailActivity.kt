/*
 * Shows the signed-in user's delegate earnings: avatar and name, a withdraw button, a summary of
 * profits, and a chart of monthly counts for a year and month the user picks. initViews wires the
 * toolbar, views and month pager, and initData fills in today's year and month, builds the twelve
 * month labels and sends the first two ProxyActionCreator requests. Replies come back through
 * onStateChange as CommonState: one branch fills the summary fields and the contract start year,
 * the other sums two series into a chart wave. Each change of year or month goes through
 * notifyDateChanged, which asks for the first day of the chosen month.
 */
package com.telradex.view.activity.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.ProxyDetails
import com.telradex.extension.addSimpleTextChange
import com.telradex.redux.action.ProxyActionCreator
import com.telradex.redux.reduce.ProxyReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.profile.WithDrawToPackageActivity
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.tableView.MonthItemViewPager
import com.telradex.view.widget.tableView.ViewPagerAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_delegate_detail.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 代理中心详情
 */
class DelegateDetailActivity : BaseActivity() {
    /**
     * Four-digit current year as text; the upper limit for the year stepper.
     */
    private lateinit var mNowYear: String
    /**
     * Lower limit for the year stepper; equals the current year until the proxy details reply
     * replaces it.
     */
    private lateinit var mAgentStartYear: String
    /**
     * Selected year and two-digit month that notifyDateChanged joins into the request date.
     */
    private lateinit var mCurYear: String
    private lateinit var mCurMonth: String
    /**
     * Month labels shared with the pager adapter; empty when the adapter is built and filled in
     * initData.
     */
    private val mMothItems: ArrayList<View> = ArrayList()

    fun initTitle() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.sky_blue)
                .setStatusBarStyle(Style.TRANSPARENT)
                .addLeftIcon(1, R.drawable.ic_back_white,
                        15, 15, View.OnClickListener {
                    onBackPressed()
                })
                .apply()
    }
    override fun initViews() {
        initTitle()

        mIvWithdraw.setOnClickListener {
            WithDrawToPackageActivity.start(this, type = WithDrawToPackageActivity.TYPE_WITHDRAW, proxy = true)
        }
        Glide.with(this)
                .load(UserMainInfo.myAvatar)
                .into(mIvAvatar)
        mTvNickName.text = UserMainInfo.myName

        mVpMonthIndicator.apply {
            adapter(ViewPagerAdapter(this@DelegateDetailActivity, mMothItems))
            // Reads the selected label's text, such as "03", as the new month and requests its
            // data.
            setOnSelectedItemChangedListener(MonthItemViewPager.OnSelectedItemChangedListener { selectedItem ->
                mCurMonth = (mMothItems[selectedItem] as TextView).text.toString()
                notifyDateChanged()
            })
        }
        // X-axis ticks from 0 to 30 in steps of 5.
        mTableView.setupXCoordinator(0f, 5f, 10f, 15f, 20f, 25f, 30f)
    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        val now = Date()
        // In this pattern, characters 0–3 are the year and characters 5–6 the zero-padded month.
        val dateString = SimpleDateFormat("yyyy-MM-dd").format(now)
        mNowYear = dateString.substring(0 ,4)
        mAgentStartYear = mNowYear
        mCurYear = mNowYear
        mCurMonth = dateString.substring(5, 7)

        mTvYears.text = mNowYear
        // On each change of the year text, hides the back arrow at the start year and the forward
        // arrow at the current year.
        mTvYears.addSimpleTextChange { text ->
            val year = text.toInt()
            mIvFrontYear.visibility = if (year == mAgentStartYear.toInt()) View.INVISIBLE else View.VISIBLE
            mIvNextYear.visibility = if (year == mNowYear.toInt()) View.INVISIBLE else View.VISIBLE
        }
        mIvFrontYear.setOnClickListener {
            // Compares four-digit year strings, which sort the same as numbers. The decremented
            // text is also stored into mCurYear, and nothing is requested once the start year is
            // reached.
            if (mCurYear > mAgentStartYear) mTvYears.text = "${mTvYears.text.toString().toInt() - 1}".apply { mCurYear = this }
            else return@setOnClickListener
            notifyDateChanged()
        }
        mIvNextYear.setOnClickListener {
            // Same as the back arrow, but stops at the current year.
            if (mCurYear < mNowYear) mTvYears.text = "${mTvYears.text.toString().toInt() + 1}".apply { mCurYear = this }
            else return@setOnClickListener
            notifyDateChanged()
        }

        // Builds the labels "01" to "12".
        repeat(12) {
            mMothItems.add(getMonthTextView(it))
        }
        mVpMonthIndicator.adapter?.notifyDataSetChanged()
        // Pager items count from zero, so month "05" selects item 4.
        mVpMonthIndicator.setCurrentItem(mCurMonth.toInt() - 1, true)
        ProxyActionCreator.getProxyDetails()
        // The first monthly request sends today's full date rather than the first of the month.
        ProxyActionCreator.getPerMonthOfProxyNum(dateString)
    }

    private fun notifyDateChanged() {
        val selectMonth = "$mCurYear-$mCurMonth-01"
        ProxyActionCreator.getPerMonthOfProxyNum(selectMonth)
    }

    private fun getMonthTextView(index: Int): TextView {
        val textView = TextView(this)
        textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        with(textView) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // Pads to two digits: index 0 gives "01" and index 11 gives "12".
            text = "${if (index + 1 < 10) "0" else ""}${index + 1}"
            setTextColor(Color.WHITE)
            setBackgroundColor(ContextCompat.getColor(this@DelegateDetailActivity, R.color.sky_blue))
            gravity = Gravity.CENTER
            setOnClickListener {
                mTableView.notifyDataSetChanged()
                mVpMonthIndicator.setCurrentItem(index, true)
            }
        }
        return textView
    }

    @SuppressLint("SimpleDateFormat")
    override fun onStateChange(state: State) {
        when (state) {
            is CommonState<*> -> {
                when (state.type) {
                    ProxyReduce.ACTION_GET_PROXY_DETAILS -> {
                        // Any other data type ends this branch. agent_time is passed to Date, so
                        // it is read as epoch milliseconds.
                        val data = state.data as? ProxyDetails ?: return
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // Set outside runOnUiThread, so the year stepper's lower limit changes
                        // before the views update.
                        mAgentStartYear = sdf.format(Date(data.agent_time)).substring(0, 4)
                        runOnUiThread {
                            mTvAgentStart.text = "代理合同为三年，可查看从签约日期开始的收益情况。\r\n" +
                                    " 签约日期：${sdf.format(Date(data.agent_time))}"
                            // Hides the previous-year arrow when the contract started this year.
                            mIvFrontYear.visibility = if (mAgentStartYear == mNowYear) View.INVISIBLE else View.VISIBLE
                            mTvLocation.text = data.proxyCity
                            // Two decimals, so 12.5 shows as "¥ 12.50".
                            mTvWithdrawMoney.text = String.format("¥ %.2f", data.leftProfit)
                            mTvTodayEarning.text = data.todayProfit.toString()
                            mTvTotalEarning.text = data.totalProfit.toString()
                        }
                    }
                    ProxyReduce.ACTION_GET_PER_MONTH_OF_PROXY_NUM -> {
                        // Cleared first, so a reply that fails to parse leaves the chart empty.
                        mTableView.clear()
                        val data = (state.data as? Map<String, Any?>) ?: return
                        // Puts a 0 at the front of each series so the wave starts at zero; if
                        // either list is missing, or the lengths differ, the branch stops.
                        val qrcodeExpands = (data["qrcodeExpands"] as? ArrayList<Number>)?.apply { add(0, 0) } ?: return
                        val otherExpands = (data["otherExpands"] as? ArrayList<Number>)?.apply { add(0, 0) } ?: return
                        if (qrcodeExpands.size != otherExpands.size) return
                        // Adds the two series item by item as ints, then turns them into floats:
                        // [0,2,3] and [0,1,4] give [0,3,7].
                        val newExpands = ArrayList(qrcodeExpands.mapIndexed { index, number ->
                            number.toInt() + otherExpands[index].toInt()
                        }).map { it.toFloat() }.toFloatArray()
                        runOnUiThread {
                            mTableView.clear()
                            mTableView.addWave(ContextCompat.getColor(this, R.color.pink), false, newExpands)
                            mTableView.notifyDataSetChanged()
                        }

                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_delegate_detail

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DelegateDetailActivity::class.java))
        }

    }

}
