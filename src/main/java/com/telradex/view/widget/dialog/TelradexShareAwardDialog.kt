/*
 * Builds a share-award dialog at construction that only displays an amount. setMoney writes the
 * amount into the tips text, and show displays the dialog. setRewardClick and setMoney both return
 * the instance for chaining.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.telradex.R
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.dialog.base.Dialog

class TelradexShareAwardDialog (val ctx  : Context){
    private var mDialog : Dialog? = null
    private var onReward : ((money : Double, awardLevel : Int,dialog : Dialog )->Unit) ?=null
    private var pet : ImageView ?= null
    private var innerTextTips : TextView ?= null
    private var rewardBtn : RoundCornerButton ?=null
    init {
        initDialog()
    }

    fun setRewardClick(click : (money : Double,awardLevel : Int, dialog : Dialog)-> Unit):TelradexShareAwardDialog {
        onReward = click
        return this
    }

    private fun initDialog(){
        mDialog = Dialog.Builder(ctx)
                .setContentView(R.layout.dialog_telradex_share_award)
                .setWindowSize(0.9f,0.7f)
                .addAnimation(R.style.DialogAnimBottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
        // Stays null if mDialog or the view is null; setMoney then changes nothing because of the
        // ?.let.
        innerTextTips = mDialog?.getView(R.id.tv_inner_tips)
    }
    fun setMoney(money : Double):TelradexShareAwardDialog{
        innerTextTips?.let {
            // Puts a space after ￥, so 3.0 shows as ￥ 3.0, unlike the pay dialog's format.
            it.setText("￥ ${money}")
        }
        return this
    }

    fun show(){
        mDialog?.show()
    }

}
