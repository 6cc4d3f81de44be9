/*
 * Shows the detail screen for one transfer: the other user's avatar and name, the amount, and the
 * date. start packs uid, amount and time into the Intent under fixed keys, and parseIntent reads
 * them back into fields before initViews uses them. The user's details are fetched asynchronously
 * through IMUserImp and applied to the views on the UI thread. onStateChange is a second path that
 * applies a User carried by a CommonState, or shows a failure tip.
 */
package com.telradex.view.activity.session.function.transfer

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.User
import com.telradex.extension.convertUser
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.tips
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.toolbar.CommonToolbar

import java.text.SimpleDateFormat

class TransferDetailActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys must match the ones parseIntent reads. time is in epoch milliseconds,
         * because initViews passes it straight to SimpleDateFormat.format.
         */
        fun start(ctx: Context, uid: String, amount: Double, time: Long) {
            var intent = Intent(ctx, TransferDetailActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("amount", amount)
            intent.putExtra("time", time)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_detail
    }

    /**
     * These defaults remain for any extra that is absent, so a missing amount renders as ￥0.00.
     */
    var uid: String = ""
    var amount: Double = 0.0
    var time: Long = 0

    override fun parseIntent() {
        uid = intent.getStringExtra("uid")
        amount = intent.getDoubleExtra("amount", 0.0)
        time = intent.getLongExtra("time", 0)
    }

    override fun initViews() {
        //初始化toolbar
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                    finish()
                })
                .setTextColorRes(R.color.black)
                .addTitleText("转账详情")
                .apply()

        // The fetch is asynchronous, so the name and avatar can appear after the amount and date
        // are already shown.
        renderUserInfo(uid)

        //设置金额
        val tvMoney = findViewById<TextView>(R.id.tv_transfer_detail_money)
        // The amount is rounded to two decimals in the default locale, so 3.5 becomes "3.50", and
        // some locales use a comma as the separator.
        val result = String.format("%.2f", amount)
        tvMoney.text = "￥$result"

        val tvTime = findViewById<TextView>(R.id.tv_transfer_detail_time)
        // Only the date part is shown, using the device's default time zone. For example, time 0
        // gives 1970-01-01 in zones at or east of UTC.
        val sdp = SimpleDateFormat("yyyy-MM-dd")
        val strDate = sdp.format(time)
        tvTime.text = "转账时间：$strDate"
    }

    private fun renderUserInfo(uid: String) {
        IMUserImp.fetchUserInformation(uid) {
            // Nothing is rendered if either the fetched object or its converted user is null.
            if (it != null) {
                var user = it.convertUser()
                if (user != null) {
                    runOnUiThread {
                        exception {
                            // The bitmap is decoded at 80dp square and center-cropped, and the
                            // transformed result is cached on disk.
                            Glide.with(this)
                                    .load(user.avatar)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .override(dp2px(this, 80), dp2px(this, 80))
                                    .centerCrop()
                                    .into(findViewById<CircleImageView>(R.id.iv_transfer_detail_header))
                            val tvName = findViewById<TextView>(R.id.tv_transfer_detail_name)
                            tvName.text = user.name
                        }
                    }
                }
            }
        }
    }

    override fun onStateChange(state: State) {
        // Any other kind of State is ignored.
        if (state is CommonState<*>) {
            renderUserState(state)
        }
    }

    private fun renderUserState(state: CommonState<*>) {
        // Only ACTION_GET_USER_INFORMATION is handled; every other action type has no effect.
        when (state.type) {
            UserReduce.ACTION_GET_USER_INFORMATION -> {
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        // On success, data must be a User, or this cast throws ClassCastException.
                        val user = state.data as User
                        Glide.with(this).load(user.avatar).asBitmap().centerCrop().into(findViewById<CircleImageView>(R.id.iv_transfer_detail_header))
                        val tvName = findViewById<TextView>(R.id.tv_transfer_detail_name)
                        tvName.text = user.name
                    } else {
                        tips(this, "提示", "获取用户信息失败")
                    }
                }
            }
        }
    }


}
