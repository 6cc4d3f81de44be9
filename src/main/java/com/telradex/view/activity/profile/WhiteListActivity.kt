package com.telradex.view.activity.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.User
import com.telradex.extension.toast
import com.telradex.mvp.contract.WhiteListContract
import com.telradex.mvp.presenter.WhiteListPresenter
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.adapter.WhitListAdapter
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.include_rcv_wrap_content.*

/**
 * 白名单：我信任的人，可添加（从好友中选择）和长按移除
 */
class WhiteListActivity : BaseActivity(), WhiteListContract.View {

    private val mList = ArrayList<User>()
    private lateinit var mAdapter: WhitListAdapter
    private val presenter by lazy { WhiteListPresenter() }

    override fun getLayoutId(): Int = R.layout.include_rcv_wrap_content

    override fun initViews() {
        presenter.attachView(this)
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("白名单")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .addRightIcon(2, R.drawable.chat_icon_add, 20, 20, View.OnClickListener {
                    // Users already trusted are filtered out of the picker.
                    ContactsQueryActivity.start(this, ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS,
                            ArrayList(mList.map { it.uid.toString() }))
                })
                .apply()
        mAdapter = WhitListAdapter(this, mList)
        mAdapter.onItemLongClickListener = { user ->
            TelradexTextDialog.init(this).setDialogCenterText("确认将${user.name}移出白名单?").setRightButton("确认") { _, dialog ->
                dialog.dismiss()
                presenter.removeMeTrust(user.uid)
            }.show()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        presenter.fetchMeTrust()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            val ids = data?.getSerializableExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS) as? ArrayList<String> ?: return
            presenter.addMeTrust(ids.map { it.toInt() })
        }
    }

    override fun showMeTrust(users: List<User>) {
        runOnUiThread {
            mList.clear()
            mList.addAll(users)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showTrustMe(users: List<User>) {
    }

    override fun result(type: Int, resultCode: Int, msg: String) {
        runOnUiThread {
            if (resultCode == 1) {
                toast(if (type == WhiteListContract.TYPE_ADD) "添加成功" else "移除成功")
                presenter.fetchMeTrust()
            } else {
                toast(msg)
            }
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun success(type: Int, data: Any) {
    }

    override fun error(type: Int, data: Any) {
    }

    override fun onStateChange(state: State) {
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, WhiteListActivity::class.java))
        }
    }
}
