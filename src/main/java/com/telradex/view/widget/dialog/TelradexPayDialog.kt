/*
 * Wraps a payment dialog that is built at construction. setMoney stores an amount and displays it
 * in the cached text view. The pay button passes that stored amount to the setPayClick callback,
 * then dismisses the dialog. Both setters return the instance, so they can be chained before show.
 * setPayClick must run before the pay button is tapped, because onPay is lateinit.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.telradex.R
import com.telradex.view.widget.dialog.base.Dialog

class TelradexPayDialog(val ctx : Context) :View.OnClickListener{
    private var mDialog : Dialog? = null
    private lateinit var moneyTxt : TextView
    private var shouldPayMoney : Double = 0.0
    private lateinit var onPay : (money : Double)->Unit
    init {
        initDialog()
    }
    private fun initDialog(){
        mDialog = Dialog.Builder(ctx)
                .setContentView(R.layout.dialog_telradex_pay)
                .setOnClickListener(R.id.btn_pay,this)
                .setOnClickListener(R.id.btn_cancel,object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mDialog?.dismiss()
                    }
                })
                .setWindowSize(0.9F,0.5f)
                .addAnimation(R.style.DialogAnimBottom)
                .create()

        moneyTxt = mDialog!!.getView(R.id.tv_money)
    }
    fun setMoney(money : Double):TelradexPayDialog{
        shouldPayMoney = money
        // Prints the Kotlin Double text after ￥, so 5.0 shows as ￥5.0 and 12.5 as ￥12.5.
        moneyTxt.text = "￥${money}"
        return this
    }
    fun show(){
        mDialog?.show()
    }
    fun setPayClick(pay: (money : Double)->Unit):TelradexPayDialog {
        onPay = pay
        return this
    }
    override fun onClick(v: View?) {
        // shouldPayMoney is still 0.0 here if setMoney was never called.
        onPay.invoke(shouldPayMoney)
        mDialog?.dismiss()
    }
}
