/*
 * Runs the sign-in screen through a two-page ViewPager backed by LoginPageAdapter. Page 0 is the
 * login form, and page 1 is the register or password-reset form chosen by the adapter's type. The
 * adapter's callbacks check the input here and then call LoginPresenter. The presenter answers
 * through onSuccess or onError, while store states for SMS sending and update checks arrive
 * through onStateChange. tempCountDownTimerButton links an SMS request to its later result, and
 * isPause stops the update dialog once the activity has paused.
 */
package com.telradex.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.VersionUpdata
import com.telradex.extension.askInvalid
import com.telradex.extension.dp2px
import com.telradex.extension.disContent
import com.telradex.extension.isConnected
import com.telradex.extension.isMobileSimple
import com.telradex.extension.pwdReg
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.CountDownTimerButton
import com.telradex.library.ViewPagerScroller
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.LoginContract
import com.telradex.mvp.presenter.LoginPresenter
import com.telradex.redux.action.GeneralActionCreator
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.GeneralReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity
import com.telradex.view.adapter.LoginPageAdapter
import com.telradex.view.widget.SMSContentObserver
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.netease.nimlib.sdk.NIMClient
import kotlinx.android.synthetic.main.activity_login_actvity.*

/**
 * 登录页面
 */
class LoginActvity : BaseActivity(),LoginContract.View {

    /**
     * 获取验证码的观察者
     */
    var smsContentObserver: SMSContentObserver? = null
    /**
     * 登录加载对话框
     */
    var loadingDialog: TelradexLoadingDialog? = null

    // Assigned in initLoginViewPager, and its own callbacks read it back. No callback can run
    // before that assignment.
    lateinit var loginPagerAdapter:LoginPageAdapter

    override fun success(type: Int, data: Any) {}

    override fun error(type: Int, data: Any) {}

    var isPause = false
    // The type codes are as follows: 1 opens the main screen after marking login_first as 1; 2 and
    // 3 show a message and slide back to page 0 so the user can log in.
    override fun onSuccess(type: Int) {
        dismissLoading()
        when (type) {
            1 -> {
                Preferences.saveInt("login_first", 1)
                NIMClient.toggleNotification(false)
                startMain()
            }
            2 -> {
                toast("注册成功，请登录")
                view_pager_login.setCurrentItem(0, true)
            }
            3 -> {
                toast("密码重置成功,请使用新密码登录")
                view_pager_login.setCurrentItem(0, true)
            }
        }
    }

    // The loading dialog is closed before the error text is shown, so a failed request never
    // leaves it spinning.
    override fun onError(errorInfo: String) {

        dismissLoading()
        toast(errorInfo)
    }

    companion object {
        fun start(ctx:Context) {
            ctx.startActivity(Intent(ctx, LoginActvity::class.java))
        }
    }

    // Built on first use; initViews attaches this view to it and onDestroy detaches it.
    val loginPresenter by lazy { LoginPresenter() }


    override fun getLayoutId(): Int = R.layout.activity_login_actvity

    // After the default back handling, every activity in ActivityTaskStack is also finished, not
    // just this screen.
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityTaskStack.finishAll()
    }

    override fun initVariables() {

    }

    // Safe-call, because the dialog is only created in initViews.
    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Attached first, so presenter callbacks have a view before any button can trigger a
        // request.
        loginPresenter.attachView(this)

        //网络是否可用
        if (!isConnected(App.instance!!)){
            tips(this,"提示","当前网络不可用")
        }

        // Reset to 0 on every entry; only a type-1 success sets it back to 1.
        Preferences.saveInt("login_first", 0)

        // Clearing the user token and NIM token here means any stored login is dropped whenever
        // this screen opens.
        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在登录中，请稍后...")
        
        //清空用户数据
        clearUserData()

        //初始化
        initLoginViewPager()

        //检查更新
        GeneralActionCreator.checkUpdata()
    }

    /**
     * 初始化注册登录的viewPager
     */
    private fun initLoginViewPager() {

        loginPagerAdapter= LoginPageAdapter(this,
                //跳转登录页面
                {
                    view_pager_login.setCurrentItem(0,true)
                },
                //设置类型
                {type->
                    loginPagerAdapter.changeType(type)
                    // The 10 ms post lets the page move run after changeType has updated the
                    // adapter.
                    view_pager_login.postDelayed({
                        view_pager_login.setCurrentItem(1,true)
                    },10)
                },
                //按钮登录
                { mobile, password ->
                    prepareLogin(mobile,password)
                },
                //重置或注册
                { phone, mobile, sms, password, isCheckedPermissionProtocol ->
                    if (isCheckedPermissionProtocol){
                        // Register and reset requests are sent only when the protocol box is
                        // checked.
                        prepareConfirm(phone, mobile, sms, password)
                    }else{
                        toast("您未同意用户协议")
                    }
                },
                //倒计时的按钮
                {countBtn,type,mobile ->
                    if (isMobileSimple(mobile)){
                        // Each flow uses its own sendSMS code, and any other type sends nothing.
                        // The button is kept so that onStateChange can start its countdown once
                        // the SMS result arrives.
                        when(type){
                            "pwd_forget"-> UserActionCreator.sendSMS(mobile,102)
                            "register"-> UserActionCreator.sendSMS(mobile,101)
                        }
                        tempCountDownTimerButton = countBtn
                    }else toast("手机号码格式不正确")
                }
        )

        view_pager_login.apply {

            // The negative margin makes the pages overlap, and ScaleTransformer scales them as
            // they move. Paging is turned off, so only the callbacks' setCurrentItem calls change
            // the page.
            pageMargin = dp2px(context,-58)
            offscreenPageLimit = 2
            setPagingEnabled(false)
            setPageTransformer(false, AssociatorActivity.ScaleTransformer())
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter=loginPagerAdapter

            addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(position: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // The background colour depends on whether page 1 is showing while the adapter
                    // type is "register".
                    rl_login_bgcontainer.setBackgroundColor(Color.parseColor(disContent("#CDA7FF",position==1 && loginPagerAdapter.type=="register","#6FBBFB")))

                }

            })

            // Sets the page-change animation to 800 ms for the smooth setCurrentItem calls.
            val scroller = ViewPagerScroller(context)
            scroller.setScrollDuration(800)
            scroller.initViewPagerScroll(view_pager_login)
        }
    }

    /**
     * 清空用户数据
     */
    private fun clearUserData() {
        Preferences.saveUserToken("")
        Preferences.saveNimToken("")
    }

    /**
     * 开始请求注册或者修改密码
     */
    private fun prepareConfirm(phone: String, mobile: String, sms: String, password: String) {

        // The checks and messages are given in matching order. When the lambda receives result
        // true, the paired message is shown and no request is sent. For example, mobile valid, sms
        // "1234", password "abc" fails the length-under-8 check with "密码最少8位".
        askInvalid(request = listOf(!isMobileSimple(mobile),
                sms.isEmpty(),
                password.isEmpty(),
                password.length<8,
                !pwdReg(password)),
                response = listOf("手机号码不正确",
                        "验证码不得为空",
                        "密码不得为空",
                        "密码最少8位",
                        "密码不能含有空格，且字母和数字均需包含，长度是8-16位"
                )){ result, message ->

            if (result) toast(message)
            else{
                // The phone argument carries the adapter's type string, so "pwd_forget" means a
                // reset and anything else means a register.
                if (phone=="pwd_forget") loginPresenter.resetLoginPassword(mobile,sms,password)
                else  loginPresenter.register(mobile,password,sms)

            }

        }
    }

    /**
     * 开始请求登录
     */
    private fun prepareLogin(mobile: String, password: String) {

        // The same pattern as prepareConfirm, without the SMS check; a valid input goes straight
        // to presenter login.
        askInvalid(request = listOf(
                !isMobileSimple(mobile),
                password.length<8,
                !pwdReg(password)),
                response = listOf("手机号输入不正确",
                        "密码最少8位",
                        "密码不能含有空格，且字母和数字均需包含，长度是8-16位"
                )){ result, message ->

            if (result) toast(message)
            else loginPresenter.login(mobile,password)

        }

    }

    // Set when an SMS is requested, and cleared only after a successful send. After a failure the
    // same button stays and can be started by a later success.
    var tempCountDownTimerButton:CountDownTimerButton?=null

    /**
     * 跳转主页
     */
    private fun startMain(){
        // finish removes the login screen, so back from main does not return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Only unregistered if one was ever assigned.
        if(smsContentObserver!=null)
            contentResolver.unregisterContentObserver(smsContentObserver)
        loginPresenter.detachView()
    }

    // UI work is posted with runOnUiThread because it touches views.
    override fun onStateChange(state: State): Unit {
        if (state is CommonState<*>){
            if (state.type==UserReduce.ACTION_SEND_SMS){
                runOnUiThread {
                    if (state.result==State.RESULT_SUCCESS){
                        tempCountDownTimerButton?.startCountDown()
                        tempCountDownTimerButton=null

                    }else{
                        toast("验证码发送失败") }
                }
            }
        }else if (state is GenericState<*>){
            renderGeneralState(state)
        }
    }

    // Only a successful update-check result opens the update dialog, and only while the activity
    // has not paused.
    private fun renderGeneralState(state:GenericState<*>){
        if (!isPause){
            if (state.type== GeneralReduce.ACTION_CHECKOUT_UPDATA && state.result==State.RESULT_SUCCESS)
                runOnUiThread {
                    GeneralImp.showUpdata(this,state.data as VersionUpdata)
                }
        }
    }

    // Set before super.onPause, and nothing shown here sets it back to false.
    override fun onPause() {
        isPause=true
        super.onPause()
    }

}
