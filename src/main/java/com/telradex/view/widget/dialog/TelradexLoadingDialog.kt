/*
 * Shows a dialog with a text label and an image that spins while the dialog is visible. show()
 * starts a rotation animator that is created on first use. Both dismiss() and the dialog's dismiss
 * listener cancel it, so the spin stops however the dialog closes.
 */
package com.telradex.view.widget.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.view.widget.dialog.base.Dialog

class TelradexLoadingDialog(val context: Context) {

    companion object {
        fun init(context: Context) : TelradexLoadingDialog {
            return TelradexLoadingDialog(context)
        }
    }

    private lateinit var mDialog : Dialog
    private lateinit var mIvLoading : ImageView
    private lateinit var mTvLoading : TextView

    init {
        initDialog()
    }

    private fun initDialog() : TelradexLoadingDialog {
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_telradex_loading)
                .setWindowSize(0.75f, 1.0f)
                .setOnDismissListener(DialogInterface.OnDismissListener {
                    // This covers closes that bypass dismiss(). A second stop call is harmless
                    // because stopAnimator checks isRunning first.
                    stopAnimator()
                })
                .create()
        mIvLoading = mDialog.getView<ImageView>(R.id.iv_loading)
        mTvLoading = mDialog.getView<TextView>(R.id.tv_loading_text)
        return this
    }

    fun setLoadingText(text : CharSequence) : TelradexLoadingDialog {
        mTvLoading.text = text
        return this
    }

    fun show() {
        // The context must be an Activity, or this cast throws. A call while the dialog is already
        // showing does nothing.
        if (!mDialog.isShowing && !(context as Activity).isDestroyed) {
            mDialog.show()
            startAnimator()
        }
    }

    fun dismiss() {
        if (mDialog.isShowing) {
            mDialog.dismiss()
            stopAnimator()
        }
    }

    private var mAnimator : android.animation.ObjectAnimator? = null

    private fun startAnimator() {
        if (mAnimator == null) {
            // One turn from 0 to 360 degrees takes 1000 ms. With linear timing and infinite
            // repeats, the image turns at a steady 360 degrees per second.
            mAnimator = android.animation.ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f, 360f).setDuration(1000)
            mAnimator!!.interpolator = LinearInterpolator()
            mAnimator!!.repeatCount = ValueAnimator.INFINITE
        }
        mAnimator!!.start()
    }

    private fun stopAnimator() {
        mAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }
}
