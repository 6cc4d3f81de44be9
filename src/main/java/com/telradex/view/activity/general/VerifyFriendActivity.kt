/*
 * Sends a friend request for the account passed in the intent, with a remark and a note the user
 * can edit, at most once every five minutes per account. parseIntent turns the account string into
 * an Int. initViews builds the toolbar, attaches FriendPresenter and prefills the remark with the
 * user's saved name. The confirm icon runs onVerify, which checks the last request time kept in
 * Preferences under "verify_time_<account>" before calling verify. The presenter callbacks in this
 * class do nothing.
 */
package com.telradex.view.activity.general

import android.content.Context
import android.content.Intent
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.FriendContract
import com.telradex.mvp.presenter.FriendPresenter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_verify_friend.*
import java.util.Date

/**
 * 申请好友验证页面
 */
class VerifyFriendActivity : BaseActivity(), FriendContract.View {

    companion object {
        fun start(ctx : Context, account: String) {
            val intent = Intent(ctx, VerifyFriendActivity::class.java)
            intent.putExtra("account", account)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_friend
    }

    /**
     * Stays -1 until parseIntent sets it. It keys the Preferences entries and is sent to
     * addFriend.
     */
    var account = -1

    /**
     * Created on first use in initViews, where it is attached to this view.
     */
    val friendPresenter by lazy { FriendPresenter() }

    override fun onStateChange(state: State) {

    }

    override fun parseIntent() {
        // The account must arrive as a numeric string, as start puts it.
        account = intent.getStringExtra("account").toInt()
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .addTitleText("验证申请")
                .setTextColorRes(R.color.black)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15,
                        View.OnClickListener { finish() })
                .addRightIcon(2, R.drawable.general_icon_confirm, 15, 15,
                        View.OnClickListener { onVerify() })
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()

        friendPresenter.attachView(this)
        et_verify_remark.setText(Preferences.name)
    }

    private fun onVerify() {
        val lastVerifyTime = Preferences.getString("verify_time_$account")
        // A null or empty stored time means no earlier request, so the request is sent at once
        // without saving the note.
        if (lastVerifyTime?.isEmpty() != false)
            return verify(false)

        val lastVerifyTimeLong = lastVerifyTime.toLong()

        // The limit is 5 * 60 * 1000 = 300000 ms, so a stored 1000000 with the clock at 1250000
        // gives 250000 and only shows the toast.
        if (Date().time - lastVerifyTimeLong > 5 * 60 * 1000)
            verify(true)
        else toast("五分钟内只能申请一次添加该好友")
    }

    private fun verify(saveRemark: Boolean) {
        // The toast and time stamp follow right after addFriend returns, whatever success or error
        // later reports.
        friendPresenter.addFriend(account, 1, et_verify_remark.text.toString(), et_verify_backup.text.toString())
        toast("好友请求已发送")
        Preferences.saveString("verify_time_$account", Date().time.toString())
        // 仅在已有申请记录时保存备注
        if (saveRemark) Preferences.saveString("verify_remark_$account", et_verify_backup.text.toString())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initViews.
        friendPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun error(type: Int, data: Any) {
    }

    override fun success(type: Int, data: Any) {
    }

}
