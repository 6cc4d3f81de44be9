package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.mvp.contract.FriendContract
import com.telradex.mvp.presenter.FriendPresenter
import com.telradex.redux.action.FriendActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.state.StringState
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_profile_setting.*

/**
 * 好友资料设置：加入/移出黑名单，删除好友
 */
class ProfileSettingActivity : BaseActivity(), FriendContract.View {

    private lateinit var mUid: String
    private val friendPresenter by lazy { FriendPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_profile_setting

    override fun parseIntent() {
        mUid = intent.getStringExtra("uid") ?: ""
    }

    override fun initViews() {
        friendPresenter.attachView(this)
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("资料设置")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        // The switch follows the server answer, so a tap only sends the request.
        sw_profile_setting_black.setOnClickListener {
            if (sw_profile_setting_black.isChecked) FriendActionCreator.addToBlackList(mUid)
            else FriendActionCreator.removeFromBlackList(mUid)
        }
        tv_profile_setting_delete.setOnClickListener {
            TelradexTextDialog.init(this).setDialogCenterText("确认删除该好友?").setRightButton("删除") { _, dialog ->
                dialog.dismiss()
                friendPresenter.delFriend(mUid.toInt())
            }.show()
        }
    }

    override fun initData() {
        FriendActionCreator.isInBlackList(mUid)
    }

    override fun onStateChange(state: State) {
        if (state !is StringState || state.msg != mUid) return
        runOnUiThread {
            when (state.type) {
                FriendReduce.ACTION_IS_IN_BLACK_LIST -> sw_profile_setting_black.isChecked = state.result == State.RESULT_SUCCESS
                FriendReduce.ACTION_ADD_TO_BLACK_LIST -> {
                    sw_profile_setting_black.isChecked = state.result == State.RESULT_SUCCESS
                    toast(if (state.result == State.RESULT_SUCCESS) "已加入黑名单" else "加入黑名单失败")
                }
                FriendReduce.ACTION_REMOVE_FROM_BLACK_LIST -> {
                    sw_profile_setting_black.isChecked = state.result != State.RESULT_SUCCESS
                    toast(if (state.result == State.RESULT_SUCCESS) "已移出黑名单" else "移出黑名单失败")
                }
            }
        }
    }

    override fun success(type: Int, data: Any) {
        if (type == FriendContract.TYPE_FRIEND_DEL) runOnUiThread {
            toast("已删除好友")
            finish()
        }
    }

    override fun error(type: Int, data: Any) {
        if (type == FriendContract.TYPE_FRIEND_DEL) runOnUiThread { toast(data.toString()) }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        friendPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun start(ctx: Context, uid: String) {
            ctx.startActivity(Intent(ctx, ProfileSettingActivity::class.java).putExtra("uid", uid))
        }
    }
}
