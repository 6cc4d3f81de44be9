/*
 * Lets the user browse teams and, depending on a launch type, open a team chat, pick teams to
 * return to the caller, push picked teams through an action creator, or jump to contact search.
 * The type chooses the toolbar title, the confirm icon and how the QueryTeamFragment is built. The
 * fragment reports picks and chat requests through the listener callbacks, which fill two parallel
 * lists that the right icon later turns into a result.
 */
package com.telradex.view.activity.contacts.query

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.redux.action.CheckedContactsActionCreator
import com.telradex.view.activity.contacts.query.team.OnTeamItemCheckedListener
import com.telradex.view.activity.contacts.query.team.QueryTeamFragment
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team

/**
 * 群聊入口页面
 */
class TeamQueryActivity : BaseActivity(), OnTeamItemCheckedListener {

    companion object {

        const val TYPE_CHECK_TEAM_FOR_RESULT_IDS = 17

        const val TYPE_CHECK_TEAM_FOR_RESULT_MODELS = 18

        const val TYPE_CHECK_TEAM_POST_BY_REDUX = 19

        const val TYPE_SEND_TEAM_CHAT = 20

        const val TYPE_TEAM_CATEGORY = 21

        const val EXTRA_RESULT_IDS = "EXTRA_RESULT_IDS"

        const val EXTRA_RESULT_MODELS = "EXTRA_RESULT_MODELS"

        /**
         * The launch type doubles as the request code, and setResult below reuses the same
         * constant as the result code. The context must be an Activity, or the cast throws.
         */
        fun start(context: Context, type: Int, filter: ArrayList<String> = arrayListOf()) {
            (context as Activity).startActivityForResult(Intent(context, TeamQueryActivity::class.java).apply {
                putExtra("type", type)
                putStringArrayListExtra("filter", filter)
            }, type)
        }
    }

    private lateinit var mToolbar: CommonToolbar

    private lateinit var mIvToolbarRight: ImageView

    private lateinit var mBind: QueryTeamFragment

    // 启动类型
    private var mCurType = TYPE_SEND_TEAM_CHAT

    // 记录已选择的群联系人数据
    private val mCheckedTeams = arrayListOf<Team>()

    // 记录已选择的群联系人ID列表
    private val mCheckedTeamIds = arrayListOf<String>()

    // 需要过滤ID列表
    private var filters = arrayListOf<String>()

    override fun parseIntent() {
        super.parseIntent()
        // A missing type falls back to TYPE_SEND_TEAM_CHAT, which lands in the else branch of
        // initViews.
        mCurType = intent.getIntExtra("type", TYPE_SEND_TEAM_CHAT)
        intent.getStringArrayListExtra("filter")?.also { filters.addAll(it) }
    }

    override fun initViews() {
        mToolbar = CommonToolbar.Builder(this)
            .setStatusBarStyle(Style.TRANSLUCENCE)
            .setBackgroundColorResource(R.color.white)
            .setTextColorRes(R.color.black)
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                finish()
            })
            .addRightIcon(2, R.drawable.general_icon_confirm, 15, 15, View.OnClickListener {
                performRightIconClick()
            })
            .apply()

        // 获取右侧图标控件
        mIvToolbarRight = mToolbar.getViewByTag(2) as ImageView

        // 根据类型初化界面，以及操作控件
        mBind = when (mCurType) {
            // The first fragment argument is true only for the three selection types. Only
            // TYPE_CHECK_TEAM_FOR_RESULT_MODELS hands the fragment the filter list.
            TYPE_TEAM_CATEGORY -> {
                mToolbar.setTitle("群聊")
                mIvToolbarRight.setImageResource(R.drawable.chat_icon_add)
                QueryTeamFragment(false, this@TeamQueryActivity)
            }
            TYPE_CHECK_TEAM_FOR_RESULT_IDS -> {
                mToolbar.setTitle("选择群组")
                mIvToolbarRight.setImageResource(R.drawable.general_icon_confirm)
                QueryTeamFragment(true, this@TeamQueryActivity)
            }
            TYPE_CHECK_TEAM_FOR_RESULT_MODELS -> {
                mToolbar.setTitle("选择群组")
                mIvToolbarRight.setImageResource(R.drawable.general_icon_confirm)
                QueryTeamFragment(true, this@TeamQueryActivity, filters)
            }
            TYPE_CHECK_TEAM_POST_BY_REDUX -> {
                mToolbar.setTitle("转发到群组")
                mIvToolbarRight.setImageResource(R.drawable.general_icon_confirm)
                QueryTeamFragment(true, this@TeamQueryActivity)
            }
            else -> {
                mToolbar.setTitle("群聊")
                // This branch covers TYPE_SEND_TEAM_CHAT and any unknown type, and hides the only
                // control that calls performRightIconClick.
                mIvToolbarRight.visibility = View.GONE
                QueryTeamFragment(false, this@TeamQueryActivity)
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(com.telradex.library.R.id.container, mBind)
            .commit()

        // Filtered IDs count as already checked. With filters [a, b] and no new pick, the empty
        // check passes and the IDs result is [a, b], while mCheckedTeams stays empty.
        if (filters.isNotEmpty()) mCheckedTeamIds += filters
    }

    /**
     * Adds are not deduplicated, and each removal below drops only the first matching entry from
     * each list.
     */
    override fun onMemberChecked(team: Team) {
        mCheckedTeamIds += team.id
        mCheckedTeams += team
    }

    override fun onMemberRemoved(team: Team) {
        mCheckedTeamIds -= team.id
        mCheckedTeams -= team
    }

    override fun onSendTeamChat(teamId: String) {
        SessionActivity.start(this, teamId, SessionTypeEnum.Team)
        (ActivityTaskStack.getActivity().filterIsInstance<ContactsQueryActivity>()).forEach {
            it.finish()
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_query
    }

    private fun performRightIconClick() {
        // In category mode the right icon is an add button that opens contact search and closes
        // only this activity.
        if (mCurType == TYPE_TEAM_CATEGORY) {
            ContactsQueryActivity.start(this, 5)
            finishWithContactsQueryActivity(false)
        } else if (mCheckedTeamIds.isEmpty()) {
            tips(msg = "您暂未选择任何群组")
        } else when (mCurType) {
            TYPE_CHECK_TEAM_FOR_RESULT_IDS -> {
                setResult(TYPE_CHECK_TEAM_FOR_RESULT_IDS, Intent().putExtra(EXTRA_RESULT_IDS, mCheckedTeamIds))
                finishWithContactsQueryActivity(true)
            }
            TYPE_CHECK_TEAM_FOR_RESULT_MODELS -> {
                setResult(TYPE_CHECK_TEAM_FOR_RESULT_MODELS, Intent().putExtra(EXTRA_RESULT_MODELS, mCheckedTeams))
                finishWithContactsQueryActivity(true)
            }
            TYPE_CHECK_TEAM_POST_BY_REDUX -> {
                // Unlike the two result types, this returns no Intent data: the picked IDs leave
                // through the action creator.
                CheckedContactsActionCreator.pushCheckedTeams(mCheckedTeamIds)
                finishWithContactsQueryActivity(true)
            }
        }
    }

    private fun finishWithContactsQueryActivity(with: Boolean) {
        // With true, every ContactsQueryActivity on the task stack is finished along with this
        // one. With false, only this activity closes.
        if (with) {
            (ActivityTaskStack.getActivity().filterIsInstance<ContactsQueryActivity>()).forEach {
                it.finish()
            }
        }
        finish()
    }

    override fun onStateChange(state: State) {

    }
}
