/*
 * Lets the user reset their payment password with an SMS verification code and a new six-digit
 * password, typed through an in-page custom keyboard. Once READ_SMS is granted, an SMS content
 * observer passes incoming codes to the handler, which writes them into the code field. The
 * countdown button requests an SMS, and the keyboard's floating button runs submit, which checks
 * the input before dispatching the reset action. Results come back through onStateChange and are
 * drawn on the UI thread. The observer registered in initViews is released in onDestroy.
 */
package com.telradex.view.activity.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.isMobileSimple
import com.telradex.extension.tips
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.SimpleState
import com.telradex.view.widget.SMSContentObserver
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_forget_pay_password.*

class ForgetPayPasswordActivity:BaseActivity(){
    companion object {
        fun start(ctx: Context){
            val intent = Intent(ctx, ForgetPayPasswordActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    // Points the shared custom keyboard at the tapped field. anchor must be a non-null TextView,
    // or the cast throws. The number flag is false for the code field and true for the password
    // field.
    private fun keyBordReset(anchor:View?,fabVisible:Boolean,number:Boolean){
        with(kebord_forget_password){
            bind(anchor as TextView)
            setFabVisible(fabVisible)
            setNumberDecimal(number)
        }
    }

    override fun initViews() {
        requestRuntimePermissions(arrayOf(Manifest.permission.READ_SMS),object:BaseActivity.GrantedResult(){
            override fun onGranted(context: Context) {
                // The observer is created only after permission is granted, so smsContentObserver
                // stays null when it is denied.
                smsContentObserver = SMSContentObserver(this@ForgetPayPasswordActivity, handle)
                // Passing true also watches URIs below the SMS provider root.
                contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver)
            }
        })
        CommonToolbar.Builder(this)
                .addTitleText("找回支付密码")
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        this@ForgetPayPasswordActivity.finish()
                    }
                })
                .setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColorResource(R.color.pink)
                .apply()

        // The phone number comes from stored preferences, not from typing. The SMS request sends
        // it unchecked; submit checks its format.
        et_forget_password_phone.text = Preferences.phone

        // A tap highlights the tapped field's card, turns the other white and rebinds the
        // keyboard, so one field at a time takes keystrokes.
        et_forget_password_sms_code.setOnClickListener({
            cv_input_valicode.setCardBackgroundColor(ContextCompat.getColor(this@ForgetPayPasswordActivity,R.color.purple))
            cv_input_password.setCardBackgroundColor(ContextCompat.getColor(this@ForgetPayPasswordActivity,R.color.white))
            keyBordReset(et_forget_password_sms_code,true,false)
        })

        et_forget_password_pwd.setOnClickListener({
            cv_input_valicode.setCardBackgroundColor(ContextCompat.getColor(this@ForgetPayPasswordActivity,R.color.white))
            cv_input_password.setCardBackgroundColor(ContextCompat.getColor(this@ForgetPayPasswordActivity,R.color.purple))
            keyBordReset(et_forget_password_pwd,true,true)
        })

        cdtb_forget_password.setOnClickListener({
            UserActionCreator.sendSMS(et_forget_password_phone.text.toString(), 104)
        })

        with(kebord_forget_password){
            setFabImageRes(R.drawable.chat_corrent_yes)
            setFabBackground(R.color.purple)
            setFabClickListener({
                submit()
            })
        }
    }

    // Checks run in order and the first failure wins: phone format, then a non-empty code, then a
    // password of exactly 6 characters. With a valid phone, code "1234" and password "12345", the
    // length tip shows. When all three pass, forgetPayPwd is dispatched and the method returns
    // before any tip.
    private fun submit(){
        val message:String
        val isPhone = et_forget_password_phone.text.toString().isMobileSimple()
        if (!isPhone) {
            message = "手机号码不正确"
        } else {
            if (et_forget_password_sms_code.text.isEmpty()) {
                message = "验证码不得为空"
            } else {
                if (et_forget_password_pwd.text.toString().length!=6) {
                    message = "支付密码必须为六位"
                } else {
                    PaymentActionCreator.forgetPayPwd(et_forget_password_sms_code.text.toString(),et_forget_password_pwd.text.toString())
                    return
                }
            }
        }
        tips(this@ForgetPayPasswordActivity,"提示", message)
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>){
            when(state.type){
                // runOnUiThread is used because the countdown and the tip touch views and state
                // changes may arrive off the main thread.
                UserReduce.ACTION_SEND_SMS->runOnUiThread({
                    if (state.result == State.RESULT_SUCCESS){
                        cdtb_forget_password.startCountDown()
                    }else{
                        tips(this@ForgetPayPasswordActivity,"提示", "短信验证码发送失败")
                    }
                })
            }
        }

        if (state is SimpleState){
            renderSimpleState(state)
        }
    }

    private fun renderSimpleState(state:SimpleState){
        when(state.type){
            PaymentReduce.ACTION_FORGET_PAY_PWD -> runOnUiThread({
                if (state.result == State.RESULT_SUCCESS){
                    tips(this@ForgetPayPasswordActivity,"提示", "修改成功")
                    // The one-second delay keeps the success tip on screen before the activity
                    // closes.
                    android.os.Handler().postDelayed(object:Runnable{
                        override fun run() {
                            this@ForgetPayPasswordActivity.finish()
                        }
                    },1000)
                }else{
                    // CODE_606 gets the wrong-code tip; any other failure gets the generic failure
                    // tip.
                    tips(this@ForgetPayPasswordActivity,"提示",if (state.data == ServerCodeType.CODE_606) "验证码错误" else "修改失败")
                }
            })
        }
    }

    private var smsContentObserver: SMSContentObserver?=null

    // Receives the verification code picked up by the SMS observer and fills it in
    private var handle: Handler = object :Handler(){
        override fun handleMessage(msg: Message?) {
            // Only messages with what 666 are handled. msg!! throws if a null message arrives.
            when(msg!!.what){
                666->{
                    et_forget_password_sms_code?.text = msg.obj as String
                }
            }
        }
    }

    override fun onDestroy() {
        // smsContentObserver is still null when permission was never granted, so there is nothing
        // to unregister.
        if (smsContentObserver!=null){
            contentResolver.unregisterContentObserver(smsContentObserver)
        }
        // Unregistering before super.onDestroy stops the observer from being notified for this
        // activity.
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pay_password
    }
}
