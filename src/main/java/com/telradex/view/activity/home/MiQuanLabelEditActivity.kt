package com.telradex.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.redux.action.MiQuanActionCreator
import com.telradex.redux.reduce.MiQuanReduce
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.adapter.MiQuanLabelAdapter
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_miquan_label_edit.*

/**
 * 编辑可见范围标签：TYPE_ADD_LABEL 新建（名称 + 已选成员），TYPE_SET_LABEL 改名、增删成员、删除标签
 */
class MiQuanLabelEditActivity : BaseActivity() {

    private var mType = TYPE_ADD_LABEL
    private var mName = ""
    private val mMembers = ArrayList<Int>()
    private lateinit var mAdapter: MiQuanLabelAdapter

    override fun getLayoutId(): Int = R.layout.activity_miquan_label_edit

    override fun parseIntent() {
        mType = intent.getIntExtra("type", TYPE_ADD_LABEL)
        mName = intent.getStringExtra("name") ?: ""
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("members") as? ArrayList<Int>)?.let { mMembers.addAll(it) }
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText(if (mType == TYPE_ADD_LABEL) "新建标签" else "编辑标签")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .addRightIcon(2, R.drawable.general_icon_confirm, 20, 20, View.OnClickListener { save() })
                .apply()
        et_miquan_label_name.setText(mName)
        mAdapter = MiQuanLabelAdapter(this, mMembers)
        mAdapter.onItemRemoveListener = { id ->
            // A new label is only saved at the end, an existing one changes at once.
            if (mType == TYPE_ADD_LABEL) {
                mMembers.remove(id)
                mAdapter.notifyDataSetChanged()
            } else MiQuanActionCreator.delLabelMembers(mName, listOf(id))
        }
        rv_miquan_label_members.layoutManager = LinearLayoutManager(this)
        rv_miquan_label_members.adapter = mAdapter
        tv_miquan_label_add.setOnClickListener {
            ContactsQueryActivity.start(this, ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS, ArrayList(mMembers.map { it.toString() }))
        }
        tv_miquan_label_delete.visibility = if (mType == TYPE_SET_LABEL) View.VISIBLE else View.GONE
        tv_miquan_label_delete.setOnClickListener {
            TelradexTextDialog.init(this).setDialogCenterText("确认删除该标签?").setRightButton("删除") { _, dialog ->
                dialog.dismiss()
                MiQuanActionCreator.delLabel(mName)
            }.show()
        }
    }

    private fun save() {
        val name = et_miquan_label_name.text.toString().trim()
        when {
            name.isEmpty() -> toast("请输入标签名称")
            mType == TYPE_ADD_LABEL -> if (mMembers.isEmpty()) toast("请至少添加一名成员") else MiQuanActionCreator.addLabel(name, mMembers)
            name != mName -> MiQuanActionCreator.updataLabel(mName, name)
            else -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            val ids = (data?.getSerializableExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS) as? ArrayList<String> ?: return)
                    .map { it.toInt() }.filter { !mMembers.contains(it) }
            if (ids.isEmpty()) return
            if (mType == TYPE_ADD_LABEL) {
                mMembers.addAll(ids)
                mAdapter.notifyDataSetChanged()
            } else MiQuanActionCreator.addLabelMembers(mName, ids)
        }
    }

    override fun onStateChange(state: State) {
        runOnUiThread {
            when {
                state is GenericState<*> && state.type == MiQuanReduce.ACTION_ADD_LABEL -> result(state.result, "标签创建失败") { finish() }
                state is GenericState<*> && state.type == MiQuanReduce.ACTION_UPDATA_LABEL -> result(state.result, "标签修改失败") { finish() }
                state is StringState && state.type == MiQuanReduce.ACTION_DEL_LABEL -> result(state.result, "标签删除失败") { finish() }
                state is GenericState<*> && (state.type == MiQuanReduce.ACTION_ADD_LABEL_MEMBER || state.type == MiQuanReduce.ACTION_DEL_LABEL_MEMBER) ->
                    result(state.result, "成员修改失败") {
                        @Suppress("UNCHECKED_CAST")
                        val members = (state.data as Map<String, Any>)["members"] as List<Int>
                        if (state.type == MiQuanReduce.ACTION_ADD_LABEL_MEMBER) mMembers.addAll(members) else mMembers.removeAll(members)
                        mAdapter.notifyDataSetChanged()
                    }
            }
        }
    }

    private fun result(result: Int, failure: String, success: () -> Unit) {
        if (result == State.RESULT_SUCCESS) success() else toast(failure)
    }

    companion object {
        const val TYPE_ADD_LABEL = 1
        const val TYPE_SET_LABEL = 2

        fun start(ctx: Context, name: String, members: ArrayList<Int>, type: Int) {
            ctx.startActivity(Intent(ctx, MiQuanLabelEditActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("members", members)
                    .putExtra("type", type))
        }
    }
}
