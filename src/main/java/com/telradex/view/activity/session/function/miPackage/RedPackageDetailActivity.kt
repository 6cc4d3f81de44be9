/*
 * Shows who sent a red packet and how it was claimed. start passes the packet id and an isMe flag,
 * which parseIntent stores. initViews sets up the toolbar and list, then asks
 * RedPackageActionCreator for the detail. The answer arrives through onStateChange as a
 * GenericState: on success showDetail fills the header, amounts, claim summary and claimant list,
 * and on failure a dialog shows a message chosen by server code. The sender's avatar and name load
 * separately through an IMUserImp callback.
 */
package com.telradex.view.activity.session.function.miPackage

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.RedPackageDetail
import com.telradex.extension.getTimeFormatText
import com.telradex.extension.tips
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.GenericState
import com.telradex.view.adapter.RedPackageDetailAdapter
import com.telradex.view.widget.toolbar.CommonToolbar

import kotlinx.android.synthetic.main.activity_red_package_detail.*

import java.util.Date

class RedPackageDetailActivity : BaseActivity(){
    var redId = 0
    var isMe = false

    override fun parseIntent() {
        // A missing extra leaves redId at 0 and isMe false, and that 0 is still sent with the
        // request in initViews.
        redId = intent.getIntExtra("redId", 0)
        isMe = intent.getBooleanExtra("me", false)
    }

    override fun initViews() {
        val toolbar = CommonToolbar.Builder(this)
        toolbar.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                    finish()
                })
                .setTextColorRes(R.color.black)
                .setBackgroundColorResource(R.color.white)
                .addTitleText("领取详情").apply()
        rv_red_package.layoutManager = LinearLayoutManager(this)
        // Only starts the request; the result comes back through onStateChange and is handled in
        // renderGeneralState.
        RedPackageActionCreator.getEnvelopeDetail(redId)
    }

    override fun onStateChange(state: State) {
        if (state is GenericState<*>) {
            renderGeneralState(state)
        }
    }

    private fun renderGeneralState(state: GenericState<*>) {
        // State types other than the detail result are ignored.
        when (state.type) {
            RedPackageReduce.ACTION_GET_REDPACKAGE_DETAIL -> {
                // View updates are wrapped in runOnUiThread, so the state can be delivered on any
                // thread.
                runOnUiThread {
                    // Expects the state's data to be a map holding "data" on success and "msgId"
                    // on failure.
                    val map = state.data as Map<String, Any>
                    if (state.result == State.RESULT_SUCCESS) {
                        showDetail(map["data"] as RedPackageDetail)
                    } else {
                        val msg = map["msgId"]
                        // Any code not listed, including a missing msgId, falls through to the
                        // generic failure text.
                        val showMsg = when {
                            msg == ServerCodeType.CODE_803 -> "红包已失效"
                            msg == ServerCodeType.CODE_602 -> "红包不存在"
                            msg == ServerCodeType.CODE_402 -> "查询失败"
                            else -> "查询红包详情失败"
                        }
                        tips(this, "提示", showMsg)
                    }
                }
            }
        }
    }

    private fun showDetail(detail: RedPackageDetail) {
        // The avatar and name fill in when the user lookup returns, which can be after the rest of
        // the screen is set; a null user gives null to both.
        IMUserImp.fetchUserInformation(detail.from_id.toString()) {
            runOnUiThread {
                Glide.with(this)
                        .load(it?.avatar)
                        .asBitmap()
                        .centerCrop()
                        .into(iv_red_package_detail_head)
                tv_red_package_detail_name.text = it?.name
            }
        }
        iv_red_package_detail_type.setBackgroundResource(
                if (detail.luck) R.drawable.dialog_mi_package_luck else R.drawable.dialog_mi_package_quota)
        // For the viewer's own packet the tip is hidden. For others it is shown only when amount
        // is above zero and otherwise keeps its layout visibility.
        if (isMe) {
            tv_redpackage_tips.visibility = View.GONE
        } else {
            if (detail.amount > 0) {
                tv_redpackage_tips.visibility = View.VISIBLE
            }
        }
        tv_red_package_detail_remark.text = detail.mark
        if (detail.amount == 0f) {
            tv_red_package_detail_amount.visibility = View.GONE
        } else {
            tv_red_package_detail_amount.visibility = View.VISIBLE
            // Formatted to two decimals, e.g. an amount of 12.5 shows as ￥12.50.
            tv_red_package_detail_amount.text = "￥${String.format("%.2f", detail.amount)}"
        }
        tv_red_package_detail_total.text = "总金额${String.format("%.2f", detail.total_amount)}元"
        var time = ""
        // Above 60 seconds the duration is split into hours, minutes and seconds; otherwise it shows raw,
        // e.g. 45 gives "45s".
        if (detail.second > 0  &&  detail.second > 60) {
              time = formatDuration(detail.second.toLong())
        } else {
              time = "${detail.second}s"
        }
        // Only a positive duration adds the suffix. For example, num 5 with second 0 gives just
        // the count, while second 3725 appends 1小时2分5秒.
        val second = if (detail.second > 0) {
            ",${time}被领完"
        } else {
            ""
        }
        tv_red_package_detail_tips.text = "${detail.num}个红包$second"
        // The claimant list gets an adapter only when red is non-null; otherwise it stays empty.
        detail.red?.let {
            rv_red_package.adapter = RedPackageDetailAdapter(this, it)
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops the hour part when it is zero. For
     * example, 125 gives 2分5秒, and 3725 gives 1小时2分5秒.
     */
    private fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) "${h}小时${m}分${s}秒" else "${m}分${s}秒"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_red_package_detail
    }

    companion object {
        /**
         * Puts the extras under the same keys parseIntent reads; me defaults to false.
         */
        fun start(ctx: Context, redId: Int, me: Boolean = false) {
            val intent = Intent(ctx, RedPackageDetailActivity::class.java)
            intent.putExtra("redId", redId)
            intent.putExtra("me", me)
            ctx.startActivity(intent)
        }
    }
}
