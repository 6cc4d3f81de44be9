/*
 * Hosts two packet-sending pages, lucky and stable, in a ViewPager under a custom toolbar title
 * whose two tabs follow the selected page. The toolbar send icon, the back press and payment
 * results all go to whichever fragment mCurFragment points at. Each fragment reports a confirmed
 * send through onSend, which hands the data to MessageSend. Results arrive in onStateChange: a
 * password-initialisation check chooses fingerprint, typed password or a prompt to set a password,
 * and a send-envelope result either closes the screen or shows an error. initData needs mAdapter,
 * so initViews must run before it.
 */
package com.telradex.view.activity.session.function.miPackage.team

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.emojiPanel.FragmentViewPagerAdapter
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_send_team_mi_package.*

class SendTeamMiPackageActivity: BaseActivity(), SendTeamMiPackageFragment.OnMiPackageSendListener {

    override fun getLayoutId() = R.layout.activity_send_team_mi_package

    companion object {
        /**
         * Puts the session id and member count under the same keys that parseIntent reads back.
         */
        fun start(context: Context, uid: String, memberCount: Int) {
            val intent = Intent(context, SendTeamMiPackageActivity::class.java)
            intent.putExtra("sessionId", uid)
            intent.putExtra("memberCount", memberCount)
            context.startActivity(intent)
        }
    }

    private lateinit var mSessionId: String
    private lateinit var mAdapter: FragmentViewPagerAdapter
    // Stays 0 when the extra is missing, and is passed unchanged to both fragments.
    private var mMemberCount: Int = 0

    private val mFragments = ArrayList<SendTeamMiPackageFragment>()
    // This is the fragment that the send icon, the back press and the payment results act on.
    // initData sets it to the first page, and onPageSelected updates it.
    var mCurFragment: SendTeamMiPackageFragment? = null

    // Created in initViews and shown only while a fingerprint identification is in progress.
    var touchDialog: TelradexTouchInputDialog? = null

    override fun parseIntent() {
        mSessionId = intent.getStringExtra("sessionId")
        mMemberCount = intent.getIntExtra("memberCount", 0)
    }

    private lateinit var mTitleView: View
    private lateinit var mTvLuckyTitle: TextView
    private lateinit var mTvStableTitle: TextView

    private fun initTitle() {
        val context = this@SendTeamMiPackageActivity
        // Inflated against the decor view with attachToRoot false, so layout params resolve but
        // the view is not added there. It is then given to the toolbar as its custom title.
        mTitleView = LayoutInflater.from(context).inflate(R.layout.title_activity_send_red_package, window.decorView as ViewGroup, false)
        mTvLuckyTitle = mTitleView.findViewById(R.id.tv_lucky_title)
        mTvStableTitle = mTitleView.findViewById(R.id.tv_stable_title)

        val builder = CommonToolbar.Builder(context)
                .setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColorResource(R.color.green)
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15) {
                    this@SendTeamMiPackageActivity.finish()
                }
                .addRightIcon(2, R.drawable.general_send, 15, 15) {
                    // Sending is delegated to the current fragment, and nothing happens when there
                    // is none.
                    mCurFragment?.handleInputPayPassword()
                }
        builder.addCustomTitle(mTitleView)
              .apply()
    }

    override fun initViews() {
        initTitle()
        mViewPager.apply {
            // The adapter holds mFragments itself, so the fragments that initData adds appear once
            // notifyDataSetChanged runs.
            mAdapter = FragmentViewPagerAdapter(supportFragmentManager, mFragments)
            adapter = mAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                // Keeps the tab styling and mCurFragment in step with swipes. A tab click that
                // changes the page reaches here too, through setCurrentItem.
                override fun onPageSelected(p0: Int) {
                    switchTitleView(p0)
                    mCurFragment = mFragments[p0]
                }
            })
        }

        mTvLuckyTitle.setOnClickListener {
            val drawable = ContextCompat.getDrawable(this, R.drawable.mi_package_type_checked)
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, unlike the
                // intrinsic-bounds variant. The minimum size is used as the bounds.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mTvLuckyTitle.setCompoundDrawables(null, null, null, drawable)
                mTvStableTitle.setCompoundDrawables(null, null, null, null)
                mViewPager.setCurrentItem(0)
            }
        }

        mTvStableTitle.setOnClickListener {
            val drawable = ContextCompat.getDrawable(this, R.drawable.mi_package_type_checked)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mTvLuckyTitle.setCompoundDrawables(null, null, null, null)
                mTvStableTitle.setCompoundDrawables(null, null, null, drawable)
                mViewPager.setCurrentItem(1)
            }
        }

        touchDialog = TelradexTouchInputDialog(this)
    }

    private fun switchTitleView(position: Int) {
        // The selected tab is purple and the other is white. Only positions 0 and 1 match, so any
        // other value leaves both tabs white and without an underline.
        mTvLuckyTitle.setTextColor(if(position == 0) ContextCompat.getColor(this, R.color.purple) else ContextCompat.getColor(this, R.color.white))
        mTvStableTitle.setTextColor(if(position == 1) ContextCompat.getColor(this, R.color.purple) else ContextCompat.getColor(this, R.color.white))

        val drawable = ContextCompat.getDrawable(this, R.drawable.mi_package_type_checked)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mTvLuckyTitle.setCompoundDrawables(null, null, null, if(position == 0) drawable else null)
            mTvStableTitle.setCompoundDrawables(null, null, null, if(position == 1) drawable else null)
        }
    }

    override fun initData() {
        // Index 0 is lucky and index 1 is stable, matching the tab positions that switchTitleView
        // and the click handlers use.
        mFragments.add(SendTeamMiPackageFragment(mMemberCount, SendTeamMiPackageFragment.Type.LUCKY, this))
        mFragments.add(SendTeamMiPackageFragment(mMemberCount, SendTeamMiPackageFragment.Type.STABLE, this))

        // ViewPager does not fire onPageSelected for the first page, so the starting fragment is
        // set here directly.
        mCurFragment = mFragments[0]

        mAdapter.notifyDataSetChanged()
    }

    override fun onSend(type: Int, encryptPassword: String, amount: Double, num: Int, mark: String) {
        // For type 2 the total is split per packet. For example, an amount of 10.0 with num 4
        // sends 2.5. Any other type passes the amount through unchanged.
        MessageSend.sendTeamMiPackageMessage(mSessionId, type, encryptPassword, if(type == 2) amount / num else amount, num, mark)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops fingerprint listening so that it does not outlive the activity.
        GeneralImp.cancelIdentifyFinger()
    }

    // Each branch posts its UI work with runOnUiThread, so dialogs, toasts and fragment calls run
    // on the main thread whichever thread delivers the state.
    override fun onStateChange(state: State) {
        when (state) {
            is SimpleState -> if (state.type == PaymentReduce.ACTION_IS_INIT_PWD) {
                runOnUiThread {
                    // CODE_0200 means a pay password exists. Fingerprint is tried only when the
                    // touch-pay key is stored and the device runs API 23 or later. Every other
                    // case falls back to typed password entry.
                    if (state.data == ServerCodeType.CODE_0200) {
                        if (Preferences.containsKey(Preferences.KEY_TOUCH_PAY)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                touchDialog?.show()
                                GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_PAY_KEY, Preferences.KEY_TOUCH_PAY,
                                        2, null) { errCode, data ->
                                    touchDialog?.dismiss()
                                    GeneralImp.cancelIdentifyFinger()
                                    // A non-null result goes straight to the fragment's send. A
                                    // null result shows a toast that depends on whether too many
                                    // attempts failed, then switches the fragment to password
                                    // input.
                                    if (data != null)
                                        mCurFragment?.performSendMiPackage(data)
                                    else {
                                        toast(if (errCode == FingerPrintHelper.FINGER_RESULT_FAILURE_TOMUCH_TIMES) "指纹识别错误次数过多，请输入密码" else "指纹验证启动失败，请输入密码")
                                        mCurFragment?.notifyStatusInputPayPassword()
                                    }
                                }
                            } else {
                                mCurFragment?.notifyStatusInputPayPassword()
                            }
                        } else {
                            mCurFragment?.notifyStatusInputPayPassword()
                        }
                    } else if (state.data == ServerCodeType.CODE_1502) {
                        showInitPayPasswordDialog()
                    } else {
                        ActivityTaskStack.getTop().tips(msg = "服务器繁忙")
                    }
                }
            }
            is StringState -> {
                if (state.type == RedPackageReduce.ACTION_SEND_ENVELOPE) {
                    runOnUiThread {
                        // CODE_200 closes the screen. Codes 607, 602, 604 and 609 each map to
                        // their own message, and any other code gets a generic send-failure
                        // message.
                        if (state.msg == ServerCodeType.CODE_200) {
                            finish()
                        } else {
                            val error = when(state.msg) {
                                ServerCodeType.CODE_607 -> "余额不足"
                                ServerCodeType.CODE_602 -> "用户不存在"
                                ServerCodeType.CODE_604 -> "每人最小金额不能低于0.01元"
                                ServerCodeType.CODE_609 -> "密码错误"
                                else -> "福包发送失败"
                            }

                            tips(msg = error)
                        }
                    }
                }
            }
        }
    }

    fun showInitPayPasswordDialog() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("您暂未设置支付密码, 是否前往设置?")
                .setRightButton("确认") { _, dialog ->
                    PasswordInputActivity.start(this, 0, PasswordInputActivity.TYPE_PASSWORD_INIT)
                    // Clears the view with id mPayEditView, looked up in this activity's
                    // hierarchy, so no partial password remains after the user leaves to set one.
                    findViewById<PayPasswordEditView>(R.id.mPayEditView).clear()
                    dialog.dismiss()
                }
                .show()
    }

    override fun onBackPressed() {
        // The back press is offered first to the current fragment's closePayAction. The activity
        // finishes only when there is no fragment or that call returns false.
        if (mCurFragment == null || !mCurFragment!!.closePayAction())
            finish()
    }
}
