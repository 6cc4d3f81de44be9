/*
 * Shows a full-screen list of people handed over by a caller, with a count label, over a
 * background that darkens in. `start` puts the count and the JSON-serialized list into the Intent,
 * and `parseIntent` reads them back into `nearByNumber` and `peopleMaps`. `initViews` then fills
 * the label and the RecyclerView and starts the fade. `finish` adds the exit animation.
 */
package com.telradex.view.activity.home

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.Personal
import com.telradex.extension.exception
import com.telradex.view.adapter.NearByDetailAdapter
import com.telradex.view.widget.toolbar.AppBarHelper
import kotlinx.android.synthetic.main.activity_near_by_detail.*

class NearByDetailActivity : BaseActivity() {
    override fun onStateChange(state: State) {}

    var nearByNumber = 0
    var peopleMaps:ArrayList<Personal> = ArrayList()

    companion object {
        // `ctx` must be an Activity: the cast after `startActivity` throws for any other Context.
        fun start(ctx: Context, count:Int, peoeples:ArrayList<Personal>) {
            val intent = Intent(ctx,NearByDetailActivity::class.java)
            intent.putExtra("count",count)
            intent.putExtra("peoples",Gson().toJson(peoeples))
            ctx.startActivity(intent)
            (ctx as Activity).overridePendingTransition(R.anim.dialog_bottom_in,R.anim.dialog_bottom_out)
        }
    }

    override fun parseIntent() {
        nearByNumber = intent.getIntExtra("count", 0)

        exception {
            // The TypeToken names List, but Gson builds an ArrayList for it, which matches the
            // field's type.
            peopleMaps = Gson().fromJson(intent.getStringExtra("peoples"),object : TypeToken<List<Personal>>(){}.type)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_near_by_detail

    private fun setupNumber() {
        tv_number.text = nearByNumber.toString()
    }

    override fun initViews() {
        AppBarHelper.with(this)
                .setStatusBarColor(Color.parseColor("#00000000"))
        title = ""
        setupNumber()
        // `setupRcv` and `setupNumber` read the fields set in `parseIntent`, so that step must
        // have run before `initViews`.
        setupRcv()
        startChangeAlpha()
    }

    private fun startChangeAlpha() {
        // The alpha runs from 0 to 128 over one second. A value of 64 gives argb(64,0,0,0), a
        // quarter-opaque black, and the end value 128 leaves the container about half-opaque
        // black.
        val valueAnimator = ValueAnimator.ofInt(0, 128)
        valueAnimator.duration = 1000
        valueAnimator.addUpdateListener(object:ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // `animatedValue` is typed Any, so it goes through its string form to reach the
                // Int that `argb` needs.
                container.setBackgroundColor(Color.argb(animation.animatedValue.toString().toInt(),0,0,0))
            }
        })
        valueAnimator.start()
    }

    private fun setupRcv() {
        nearby_rcv.layoutManager = LinearLayoutManager(this)
        nearby_rcv.adapter = NearByDetailAdapter(this,peopleMaps)
        (nearby_rcv.adapter as NearByDetailAdapter).notifyDataSetChanged()
    }

    fun onClose(view: View) {
        // This goes through `onBackPressed`, so the overridden `finish` and its exit animation
        // still run.
        onBackPressed()
    }

    override fun finish() {
        super.finish()
        // An enter animation of 0 shows the screen underneath without animation while this one
        // plays `dialog_bottom_out`.
        overridePendingTransition(0,R.anim.dialog_bottom_out)
    }
}
