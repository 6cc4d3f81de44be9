/*
 * Shows the result of picking up a red packet, chosen by the msgId code passed in through start.
 * On CODE_0200 it shows the amount and, after 1.5 seconds, opens ARRemarkActivity for the same
 * redId and closes. On CODE_801 it shows the finished background and closes after 1.5 seconds. Any
 * other code leaves the layout as it is with nothing scheduled.
 */
package com.telradex.view.activity.find.arpackage

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType

class ARPickUpMoneyResultActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys written here must match the ones read back in parseIntent.
         */
        fun start(ctx: Context, redId:Int,msgId:String,money:Float) {
            val intent = Intent(ctx, ARPickUpMoneyResultActivity::class.java)
            intent.putExtra("redId",redId)
            intent.putExtra("msgId",msgId)
            intent.putExtra("money",money)
            ctx.startActivity(intent)
        }
    }

    internal var msgId: String = ""
    internal var money: Float = 0.toFloat()
    var redId =0

    override fun parseIntent() {
        msgId = intent.getStringExtra("msgId")
        // A missing money extra falls back to 0f, which initViews would display as "0.0".
        money = intent.getFloatExtra("money", 0f)
        redId = intent.getIntExtra("redId",0)
    }

    override fun getLayoutId() = R.layout.activity_ar_jian_qian_result

    override fun initViews() {
        if (msgId == ServerCodeType.CODE_0200) {
            findViewById<LinearLayout>(R.id.ll_money).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_money).text = money.toString()
            findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(R.drawable.bubble)

            Handler().postDelayed({
                ARRemarkActivity.start(this, redId)
                finish()
            }, 1500)
        } else if (msgId == ServerCodeType.CODE_801) {
            findViewById<LinearLayout>(R.id.ll_money).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(R.drawable.arfinished)

            Handler().postDelayed({ finish() }, 1500)
        }
    }

    override fun onStateChange(state: State) {

    }

}
