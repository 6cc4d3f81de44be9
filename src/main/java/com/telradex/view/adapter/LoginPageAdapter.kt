/*
 * Supplies a two-page sign-in pager: page 0 takes a phone number and password for login, and page
 * 1 is either a registration form or a password-reset form, depending on `type`. Each page builds
 * an InputAdapter whose callback stores typed text in this adapter's fields, keyed by each
 * InputMenu's key string. The click handlers read those fields rather than the views. Because
 * getItemPosition returns POSITION_NONE, every changeType call destroys and rebuilds both pages,
 * so page 1 picks up the new type.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.InputMenu
import com.telradex.extension.dealDoubleText
import com.telradex.extension.disContent
import com.telradex.extension.shouldVisible
import com.telradex.library.CountDownTimerButton
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.widget.NoLineCllikcSpan

/**
 * Every user action is handed back through these lambdas; apart from the agreement links, which
 * open BrowserActivity, the adapter does no navigation or network work itself.
 */
class LoginPageAdapter(val ctx: Context, val showLoginView: () -> Unit,
                       val showRegisterView: (String) -> Unit,
                       val goLogin: (String, String) -> Unit,
                       val goRegister: (String, String, String, String, Boolean) -> Unit,
                       val onCountDown: (CountDownTimerButton, String, String) -> Unit) : PagerAdapter() {

    /**
     * The two values `type` takes; page 1 treats TYPE_REGISTER as registration and any other value
     * as the password-reset variant.
     */
    companion object {
        const val TYPE_PWD_FORGET = "pwd_forget"
        const val TYPE_REGISTER = "register"
    }

    /**
     * Last values reported by page 0's input rows; they stay empty strings until the user types.
     */
    var login_phone = ""
    var login_pwd = ""
    /**
     * Last values reported by page 1's rows; registration and reset share them, so a type switch
     * keeps what was already typed.
     */
    var reg_phone = ""
    var reg_pwd = ""
    var reg_sms = ""
    /**
     * Starts as TYPE_PWD_FORGET, so page 1 shows the reset look until changeType is called; it is
     * also passed to onCountDown and goRegister so the host can tell which flow is active.
     */
    var type = TYPE_PWD_FORGET

    /**
     * instantiateItem returns each page's root View as its key, so the key and the view are the
     * same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = 2

    /**
     * Assigning `type` alone redraws nothing; notifyDataSetChanged combined with POSITION_NONE is
     * what makes the pages rebuild.
     */
    fun changeType(newType: String) {
        this.type = newType
        notifyDataSetChanged()
    }

    // Forces pages to be rebuilt on notifyDataSetChanged so a type change takes effect
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Inflates with a null parent and adds the view to the container by hand; the returned view is
     * the key later handed to destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, index: Int): Any {
        if (index == 0) {
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.item_login_layout, null)
            val inputRcv = itemView.findViewById<RecyclerView>(R.id.rcv_login)
            inputRcv.layoutManager = LinearLayoutManager(ctx)
            // These key strings must match the `when` branches in the callback below; a key with
            // no branch is silently ignored.
            val adapter = InputAdapter(ctx, listOf(InputMenu("请输入手机号",
                    R.drawable.login_new_name_nor, R.drawable.login_new_name_sel, false, InputType.TYPE_CLASS_PHONE, "login_phone"),
                    InputMenu("请输入密码", R.drawable.login_new_pwd_nor, R.drawable.login_new_pwd_sel, false,
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, "login_pwd")),
                    { key, value ->
                        when (key) {
                            "login_phone" -> {
                                login_phone = value
                            }
                            "login_pwd" -> {
                                login_pwd = value
                            }
                        }
                    },
                    { onCountDown(it, type, login_phone) }, -1, true)
            inputRcv.adapter = adapter
            // These buttons only report a type constant to the host; page 1 reads `type`, which
            // changes only through changeType.
            itemView.findViewById<TextView>(R.id.tv_go_register).setOnClickListener {
                showRegisterView(TYPE_REGISTER)
            }
            itemView.findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
                showRegisterView(TYPE_PWD_FORGET)
            }
            itemView.findViewById<TextView>(R.id.tv_new_register).setOnClickListener {
                showRegisterView(TYPE_REGISTER)
            }
            itemView.findViewById<TextView>(R.id.tv_login).setOnClickListener {
                goLogin(login_phone, login_pwd)
            }
            // Replaces the text after the click listener is set; the two-colour styling comes from
            // dealDoubleText.
            itemView.findViewById<TextView>(R.id.tv_go_register).setText(("还没有账户?立即去注册".dealDoubleText(9, "#999999", "#6FBBFB", {})))
            container.addView(itemView)
            return itemView
        } else {
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.item_login_second_layout, null)
            val tvSubmit = itemView.findViewById<TextView>(R.id.tv_submit)
            // Registration uses purple resources for the button, header art, card and input
            // borders; the reset variant uses blue ones.
            if (type == TYPE_REGISTER) {
                tvSubmit.text = "确认注册"
                tvSubmit.setBackgroundResource(R.drawable.border_purple_cor_30)
                itemView.findViewById<ImageView>(R.id.iv_reg_top_word).apply {
                    setBackgroundResource(0)
                    setBackgroundResource(R.drawable.reg_top_word)
                }
            } else {
                tvSubmit.text = "立即登录"
                tvSubmit.setBackgroundResource(R.drawable.border_blue_cor_30)
                itemView.findViewById<ImageView>(R.id.iv_reg_top_word).apply {
                    setBackgroundResource(0)
                    setBackgroundResource(R.drawable.login_top_word)
                }

            }

            // The agreement row is shown only for registration.
            itemView.findViewById<View>(R.id.rl_licence).shouldVisible(type == TYPE_REGISTER)

            itemView.findViewById<RelativeLayout>(R.id.rl_return_back).setOnClickListener {
                showLoginView()
            }

            itemView.findViewById<RelativeLayout>(R.id.rl_card_bg).apply {
                background = null
                setBackgroundResource(0)
                setBackgroundResource(if (type == TYPE_REGISTER) R.drawable.login_new_register else
                    R.drawable.login_new_pwd)
            }
            val inputRcv = itemView.findViewById<RecyclerView>(R.id.rcv_login_change)
            inputRcv.layoutManager = LinearLayoutManager(ctx)
            // Same key-to-field pattern as page 0, but with three rows; the last argument picks
            // the row border colour to match the current type.
            val adapter = InputAdapter(ctx, listOf(InputMenu("请输入手机号",
                    R.drawable.login_new_name_nor, R.drawable.login_new_name_sel, false, InputType.TYPE_CLASS_PHONE, "reg_phone"),
                    InputMenu("请输入验证码", R.drawable.login_new_sms_nor,
                            R.drawable.login_new_sms_sel, true, InputType.TYPE_CLASS_NUMBER, "reg_sms"),
                    InputMenu("请输入密码", R.drawable.login_new_pwd_nor, R.drawable.login_new_pwd_sel, false,
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, "reg_pwd")),
                    { key, value ->
                        when (key) {
                            "reg_phone" -> reg_phone = value
                            "reg_pwd" -> reg_pwd = value
                            "reg_sms" -> reg_sms = value
                        }
                    }, { onCountDown(it, type, reg_phone) }, if (type == TYPE_REGISTER) R.drawable.border_purple_cor_20 else R.drawable.border_blue_cor_20)
            inputRcv.adapter = adapter
            itemView.findViewById<TextView>(R.id.tv_go_login).setOnClickListener {
                showLoginView()
            }
            // The checkbox is read at click time; in reset mode its row is hidden, yet its current
            // state is still passed to goRegister.
            itemView.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                goRegister(type, reg_phone, reg_sms, reg_pwd, itemView.findViewById<CheckBox>(R.id.agree_licence).isChecked)
            }
            val tvGoLogin = itemView.findViewById<TextView>(R.id.tv_go_login)
            // The "go to login" link is purple for registration and blue otherwise, chosen through
            // disContent.
            tvGoLogin.setText("已有账户?去登录".dealDoubleText(6, "#999999", disContent("#c1a4f7", type == TYPE_REGISTER, "#6FBBFB"), {}))
            val tvLicence = itemView.findViewById<TextView>(R.id.tv_user_licence)

            // The span offsets are fixed character indexes into this literal. Characters 0–8 are
            // the lead-in, 8–16 are the first bracketed title, 16–17 is the joining character, and
            // 17 to the end is the second title. Any change to the text must update these offsets.
            val str = SpannableString("我已阅读并且同意《用户服务协议》和《隐私条款协议》")
            str.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(object : NoLineCllikcSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.start(ctx, BrowserActivity.TYPE_USER_SERVICE, "", "")
                }
            }, 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(ForegroundColorSpan(Color.parseColor("#c1a4f7")), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 16, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(object : NoLineCllikcSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.start(ctx, BrowserActivity.TYPE_PRIVACY_SERVICE, "", "")
                }
            }, 17, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(ForegroundColorSpan(Color.parseColor("#c1a4f7")), 17, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvLicence.text = str
            // Without LinkMovementMethod the clickable spans would not receive taps.
            tvLicence.movementMethod = LinkMovementMethod.getInstance()
            container.addView(itemView)
            return itemView
        }
    }

    /**
     * Removes the view added in instantiateItem; each rebuild triggered by changeType passes
     * through here first.
     */
    override fun destroyItem(container: ViewGroup, index: Int, item: Any) {
        container.removeView(item as View)
    }
}
