/*
 * Screen that shows and switches a phone-find setting through a Redux-style Store. initViews
 * registers a PhoneFindReduce and then asks for the current state. Results come back to
 * onStateChange as SimpleState values and are drawn on the UI thread. Each result updates the open
 * flag, the button and wave through setState, and the cg_phone_find view. onChoose sends an on or
 * off request based on open, and onDestroy removes the reduce that initViews added.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.Store
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.extension.zoomImage
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.PhoneFindActionCreator
import com.telradex.redux.reduce.PhoneFindReduce
import com.telradex.redux.state.SimpleState
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_phone_find_activty.*

class PhoneFindActivty : BaseActivity() {

    // Only SimpleState is handled; other state types are ignored. Store callbacks may run off the
    // main thread, so drawing is posted with runOnUiThread.
    override fun onStateChange(state: State) {
        if (state is SimpleState) {
            runOnUiThread {
                renderPhoneFind(state)
            }
        }
    }

    // Each action type has a success branch and a failure branch.
    private fun renderPhoneFind(state: SimpleState) {
        // Query result: success means the feature is on. Both branches call setState, so the
        // button always matches the server state.
        if (state.type == PhoneFindReduce.ACTION_GET_CURRENT_STATE) {
            if (state.result == State.RESULT_SUCCESS) {
                open = true
                setState(open)
                cg_phone_find.close()
            } else {
                open = false
                setState(open)
                cg_phone_find.open()
            }
        } else if (state.type == PhoneFindReduce.ACTION_CHANGE_STATE_ON) {
            if (state.result == State.RESULT_SUCCESS) {
                open = true
                setState(open)
                cg_phone_find.toggle()
            } else {
                open = false
                tips(this, "提示", "开启失败")
            }
        } else if (state.type == PhoneFindReduce.ACTION_CHANHE_STATE_OFF) {
            if (state.result == State.RESULT_SUCCESS) {
                open = false
                setState(open)
                cg_phone_find.toggle()
            } else {
                open = true
                tips(this, "提示", "关闭失败")
            }
        }
    }

    // Local copy of the feature state. It starts false until the first query result arrives.
    private var open: Boolean = false
    var phoneReduce: PhoneFindReduce? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_find_activty
    }

    override fun initViews() {
        AppBarHelper.with(this)
                .setStatusBarStyle(Style.TRANSPARENT)
                .apply()
        // The background loads asynchronously from OssImp.OSSHost plus a resource path, so it can
        // appear after the rest of the screen.
        Glide.with(this)
                .load(OssImp.OSSHost + resources.getString(R.string.bg_phonefind))
                .asBitmap().into(object : SimpleTarget<Bitmap>(){
            // Example: a 1080×1920 bitmap becomes 360×640 (1080 × 640 / 1920).
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                // Scale the background to a height of 640, keeping the aspect ratio
                rl_phone_find_bg.background = BitmapDrawable(if (resource != null) zoomImage(resource, resource.width * 640f / resource.height,640f) else null)
            }
        })
        ct_phone_find.setTitle("找回手机")
        ct_phone_find.setTextColor(Color.parseColor("#ffffff"))
        ct_phone_find.addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener { onBackPressed() })
        ct_phone_find.setAdjustToTransparentStatusBar(true)
        // Draws the off look before any result is known.
        setState(open)
        // The reduce is added to the Store before the query is dispatched, so the reply has a
        // handler.
        phoneReduce = PhoneFindReduce()
        Store.instance.addReduce(phoneReduce!!)
        PhoneFindActionCreator.getPhoneCurrentState()
    }

    // The parameter hides the field. Off shows the enable label, a blue border, a stopped wave and
    // a visible pfcd. On shows the close label, a pink border and a running translucent white
    // wave.
    private fun setState(open: Boolean) {
        if (!open) {
            btn_phone_find.text = "开启"
            btn_phone_find.setBackgroundResource(R.drawable.border_sky_blue_cor_4)
            wv_phone_find_wave.stop()
            pfcd.visibility = View.VISIBLE
        } else {
            btn_phone_find.setText("关闭")
            btn_phone_find.setBackgroundResource(R.drawable.border_pink_cor_4)
            wv_phone_find_wave.setColor(Color.parseColor("#44ffffff"))
            wv_phone_find_wave.start()
            pfcd.visibility = View.GONE
        }
    }

    // The wave animation stops and cg_phone_find closes before the normal back handling.
    override fun onBackPressed() {
        wv_phone_find_wave.stop()
        cg_phone_find.close()
        super.onBackPressed()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches addReduce in initViews, so this screen stops getting Store updates.
        Store.instance.removeReduce(phoneReduce!!)
    }

    // Flips open before any result arrives; renderPhoneFind restores it when the request fails.
    fun onChoose(view: View) {
        if (open) {
            PhoneFindActionCreator.changePhoneStateOff()
        } else {
            PhoneFindActionCreator.changePhoneStateOn()

        }
        open = !open
    }


    companion object {
        /**
         * Starts this screen from any Context.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, PhoneFindActivty::class.java)
            ctx.startActivity(intent)
        }
    }
}
