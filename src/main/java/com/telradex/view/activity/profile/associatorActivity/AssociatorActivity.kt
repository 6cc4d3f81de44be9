/*
 * Shows a membership screen whose ViewPager of remote images sets the toolbar title, background
 * colours, button texts and visibility, and the deadline label for each page through a
 * LoadStrategy chosen by user level. Setup requests the deadline from PaymentActionCreator, and
 * the DeadLineState that reaches onStateChange stores mDeadline and builds the pages. Once the
 * licence box is ticked, a matching button requests an order, and a successful StringState runs
 * AliPayThread. The callback passed to GeneralImp.dealAlipayResult saves level "1" and fetches the
 * deadline again, which rebuilds the pages.
 */
package com.telradex.view.activity.profile.associatorActivity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.dp2px
import com.telradex.extension.shouldVisible
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.state.DeadLineState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.profile.associatorActivity.normal.NormalLoad
import com.telradex.view.activity.profile.associatorActivity.tryVip.VipTryLoad
import com.telradex.view.activity.profile.associatorActivity.vip.VipLoad
import com.telradex.view.general.AliPayThread
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_associator.*

class AssociatorActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    // Stays null until the first DeadLineState arrives, and updateViews dereferences it with !!,
    // so no view update may run before then.
    private var mLoadStrategy: LoadStrategy? = null
    // Empty until a successful deadline result, so the label shows only its prefix until then.
    private var mDeadline = ""

    override fun getLayoutId(): Int = R.layout.activity_associator

    override fun initViews() {
        mToolbar = CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener { finish() })
                .setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColorResource(R.color.sky_blue)
                .setTextColor(Color.WHITE)
                .apply()

        layout_content!!.setBackgroundResource(R.color.sky_blue)
        view_pager.setPageMargin(dp2px(3))
        // Keeps up to three pages on each side of the current one alive, so neighbouring images
        // stay loaded while swiping.
        view_pager.offscreenPageLimit = 3
        view_pager.setPageTransformer(false, ScaleTransformer())
        view_pager.overScrollMode = View.OVER_SCROLL_NEVER
        // Its result comes back through onStateChange, and until then the pager has no adapter.
        PaymentActionCreator.getDeadLine()
    }

    private fun dispatchInitData(userLv: String, activity: Boolean) {
        // A level other than these three keeps the previously set strategy, so a first call needs
        // one of them.
        when (userLv) {
            "0" -> mLoadStrategy = NormalLoad()
            "1" -> mLoadStrategy = VipLoad()
            "-1" -> mLoadStrategy = VipTryLoad()
        }
        // Clearing first keeps a reload after payment from appending a second set of pages.
        mList.clear()
        mList.addAll(mLoadStrategy!!.getPagerItems(this))
        view_pager!!.adapter = MyAdapter(this, mList)
        // The first page's views are set here directly, because the page listener is attached only
        // after this.
        updateViews(0)
        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(this)
    }

    private fun updateViews(index: Int) {
        mToolbar!!.setTitle(mLoadStrategy!!.getTitleText(index))
        mToolbar!!.setBackgroundResource(mLoadStrategy!!.getBackgroundColorResource(index))

        layout_content!!.setBackgroundResource(mLoadStrategy!!.getBackgroundColorResource(index))

        // The strategy returns 0 to hide an element, and any other value shows it.
        button1!!.visibility = if (mLoadStrategy!!.getButton1Visibility(index) == 0) View.GONE else View.VISIBLE
        button2!!.visibility = if (mLoadStrategy!!.getButton2Visibility(index) == 0) View.GONE else View.VISIBLE
        dur_time!!.visibility = if (mLoadStrategy!!.getDealineTextVisibility(index) == 0) View.GONE else View.VISIBLE

        button1.text = mLoadStrategy!!.getButton1Text(index)
        button2.text = mLoadStrategy!!.getButton2Text(index)
        dur_time.text = "有效期至:$mDeadline"

        // The tips row follows button1, so it shows only on pages that offer the first button.
        ll_tips.shouldVisible(button1.visibility == View.VISIBLE)
        ll_tips.setOnClickListener {
            BrowserActivity.start(it.context, BrowserActivity.TYPE_VIP_SERVICE, "",
                    "")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Every page change reapplies the current strategy's settings for the new index.
    override fun onPageSelected(position: Int) {
        updateViews(position)
    }

    fun onBtnClick(button: View) {
        // Dispatch is by the button's visible text, which comes from the strategy, so only the two
        // payment labels start an order and any other label does nothing.
        if (cb_licence.isChecked) {
            val title = (button as Button).text.toString()
            when (title) {
                "续费", "成为会员" -> prepareForAlipay()
            }
        } else {
            toast("您还未同意会员协议")
        }
    }

    private fun prepareForAlipay() {

        //获取订单信息,进入支付宝
        PaymentActionCreator.generateOrder()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 4 triggers a deadline refresh, and other results are ignored.
        if (resultCode == 4) {
            PaymentActionCreator.getDeadLine()
        }
    }

    private fun renderDeadLineState(state: DeadLineState) {
        runOnUiThread {
            if (state.result == State.RESULT_SUCCESS) {
                // A success state is assumed to carry a deadline, and the stored user level must
                // be set as well.
                mDeadline = state.deadline!!
                dispatchInitData(Preferences.userLv!!, false)
            } else {
                // On failure the screen falls back to the normal pages and keeps the previous
                // deadline text.
                mLoadStrategy = NormalLoad()
                mList.clear()
                mList.addAll((mLoadStrategy as NormalLoad).getPagerItems(this))
                view_pager.adapter = MyAdapter(this, mList)

                updateViews(0)
            }
        }
    }

    private fun renderOrderState(state: StringState) {
        runOnUiThread {
            if (state.result == State.RESULT_SUCCESS) {
                // The payment callback hops back to the UI thread before handling the result.
                AliPayThread(this, state.msg) {
                    runOnUiThread { GeneralImp.dealAlipayResult(it) { Preferences.saveUserLv("1"); PaymentActionCreator.getDeadLine() } }
                }.start()
            } else {
                tips("提示", "订单信息获取失败")
            }
        }
    }

    // State types other than these two are ignored.
    override fun onStateChange(state: State) {
        if (state is DeadLineState) renderDeadLineState(state)
        else if (state is StringState) renderOrderState(state)

    }

    private var mToolbar: CommonToolbar? = null

    private val mList = ArrayList<String>()

    // Each string is an image source that Glide loads into a full-size ImageView, and that view
    // also serves as the page key.
    class MyAdapter(private val mContext: Context, private val mResList: List<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return mResList.size // Return total number of pages.
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page view is itself the key object.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val imageView = ImageView(mContext)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // Make a request to Glide library.
            Glide.with(mContext)
                    .load(mResList[position])
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // To tell this adapter to destroy a particular page.
            container.removeView(`object` as View)
        }
    }

    // Shrinks and fades side pages. At position 0.1 the scale is 1 - 0.02 = 0.98, scaleFactor is
    // 0.9 and alpha is 0.5 + (0.1/0.2)*0.5 = 0.75. At ±1 the scale is 0.8 and the alpha is 0.5, so
    // pages beyond the range get the same values with no jump.
    class ScaleTransformer : ViewPager.PageTransformer {

        override fun transformPage(page: View, position: Float) {
            if (position < -1 || position > 1) {
                page.alpha = MIN_ALPHA
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            } else {
                val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))
                // The scale is linear in |position|, from 1 at the centre down to 0.8 at ±1.
                val scale = if (position < 0) position * 0.2f + 1 else 1 - position * 0.2f

                // Scale the page down (between MIN_SCALE and 1)
                page.scaleX = scale
                page.scaleY = scale

                // Fade the page relative to its size.
                page.alpha = (MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA))
            }
        }

        companion object {

            private val MIN_SCALE = 0.8f
            private val MIN_ALPHA = 0.5f
        }
    }

    companion object {

        /**
         * Launches the screen with a plain intent and no extras.
         */
        fun start(ctx: Context) {
            val i = Intent(ctx, AssociatorActivity::class.java)
            ctx.startActivity(i)
        }
    }
}
