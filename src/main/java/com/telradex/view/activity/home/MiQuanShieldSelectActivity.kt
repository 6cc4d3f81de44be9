package com.telradex.view.activity.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.MiQuanShield
import com.telradex.data.entity.ShiledItem
import com.telradex.extension.toast
import com.telradex.redux.action.MiQuanActionCreator
import com.telradex.redux.reduce.MiQuanReduce
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.adapter.MiQuanShieldSelectAdapter
import com.telradex.view.widget.miquan.FriendCircleManager
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_miquan_shield_select.*

/**
 * 谁可以看：公开、私密、部分可见、不给谁看（后两项按标签选人）。结果写入 FriendCircleManager
 */
class MiQuanShieldSelectActivity : BaseActivity() {

    private val mShields = ArrayList<MiQuanShield>()
    private lateinit var mAdapter: MiQuanShieldSelectAdapter
    private var mAllowRepost = false
    private var mSelectedTitle = TITLES[0]
    private val mSelectedLabels = ArrayList<ShiledItem>()

    override fun getLayoutId(): Int = R.layout.activity_miquan_shield_select

    override fun parseIntent() {
        mAllowRepost = intent.getBooleanExtra("allowRepost", false)
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("谁可以看")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .addRightIcon(2, R.drawable.general_icon_confirm, 20, 20, View.OnClickListener { confirm() })
                .apply()
        TITLES.forEachIndexed { index, title -> mShields.add(MiQuanShield(title, if (index >= 2) R.drawable.arrow_right else 0)) }
        // Asking before the non-public choices only matters while reposting is allowed.
        mAdapter = MiQuanShieldSelectAdapter(this, mShields, mAllowRepost)
        mAdapter.onItemSelectListener = { title ->
            if (title != mSelectedTitle) mSelectedLabels.clear()
            mSelectedTitle = title
        }
        mAdapter.onMemberSelectListener = { type, item -> if (type == 1) mSelectedLabels.add(item) else mSelectedLabels.remove(item) }
        rv_miquan_shield_select.layoutManager = LinearLayoutManager(this)
        rv_miquan_shield_select.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Labels may have been added or edited in MiQuanLabelEditActivity.
        MiQuanActionCreator.getAllLabels()
    }

    private fun confirm() {
        val type = SHIELD_TYPES[TITLES.indexOf(mSelectedTitle)]
        val members = mSelectedLabels.flatMap { it.members }.distinct()
        if ((type == 2 || type == -2) && members.isEmpty()) {
            toast("请至少选择一个标签")
            return
        }
        FriendCircleManager.shieldType = type
        FriendCircleManager.shieldArrays = ArrayList(members)
        // Only public posts can be reposted.
        if (type != 1) FriendCircleManager.publishAllowRepost = 0
        setResult(Activity.RESULT_OK, Intent().putExtra("title", mSelectedTitle))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The add row of a label list picks contacts for a new label.
        if (requestCode == ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            val ids = data?.getSerializableExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS) as? ArrayList<String> ?: return
            MiQuanLabelEditActivity.start(this, "", ArrayList(ids.map { it.toInt() }), MiQuanLabelEditActivity.TYPE_ADD_LABEL)
        }
    }

    override fun onStateChange(state: State) {
        if (state is GenericState<*> && state.type == MiQuanReduce.ACTION_GET_ALL_LABEL && state.result == State.RESULT_SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            val labels = state.data as? List<ShiledItem> ?: return
            runOnUiThread {
                mShields.forEachIndexed { index, shield ->
                    if (index >= 2) {
                        shield.item.clear()
                        shield.item.addAll(labels.map { it.copy(members = ArrayList(it.members)) })
                    }
                }
                mSelectedLabels.clear()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        private val TITLES = arrayOf("公开", "私密", "部分可见", "不给谁看")
        /** shield_type sent with the post for each title; 2 and -2 carry the picked members. */
        private val SHIELD_TYPES = intArrayOf(1, -1, 2, -2)

        fun start(activity: Activity, requestCode: Int, allowRepost: Boolean) {
            activity.startActivityForResult(Intent(activity, MiQuanShieldSelectActivity::class.java).putExtra("allowRepost", allowRepost), requestCode)
        }
    }
}
