/*
 * Shows a team's members in a four-column grid and either manages them (profile, invite, remove)
 * or lets the user pick one member to mention, depending on the launch type. initViews builds the
 * toolbar, grid and header buttons, then initData loads the member id list and fetches each user's
 * details, counting callbacks until every id has answered. Invites come back through
 * onActivityResult and are sent by TeamPresenter, whose success and error callbacks, keyed by
 * codes 7 and 10, update mMembers and the adapter. Delete mode is a toggle that hides the creator
 * and the headers, and back press leaves it before closing.
 */
package com.telradex.view.activity.session.function.teamManager

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.dp2px
import com.telradex.extension.toast
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.TeamContract
import com.telradex.mvp.presenter.TeamPresenter
import com.telradex.redux.action.CheckedContactsActionCreator
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.include_rcv_wrap_content.*

/**
 *functional describe:修改/删除群成员
 */
class TeamManagerActivity : BaseActivity(), View.OnClickListener,
        TeamManagerAdapter.OnMemberListener, TeamContract.View {

    // The two type values select the screen's mode; start stores them with the team id as extras
    // that parseIntent reads back.
    companion object {
        /**
         * 管理群成员
         */
        const val TYPE_MANAGER_MEMBER = 0x123

        /**
         * 选择成员以@
         */
        const val TYPE_AT_MEMBER_FOR_RESULT = 0x1234

        /**
         * @param type 启动的意图 管理群成员/选择@成员
         */
        fun start(context: Context, teamId: String, type: Int = TYPE_MANAGER_MEMBER) {
            // startActivity is used even for TYPE_AT_MEMBER_FOR_RESULT, so that mode returns its
            // pick through CheckedContactsActionCreator in onMemberClick, not through a result
            // intent.
            val intent = Intent(context, TeamManagerActivity::class.java)
            intent.putExtra("teamId", teamId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private var mCurType = TYPE_MANAGER_MEMBER
    private lateinit var mToolbar: CommonToolbar
    // Give-up icon from the toolbar; visible only while delete mode is on.
    private lateinit var mTitleGiveUpDelete: ImageView

    private lateinit var mHeaderAdd: LinearLayout
    private lateinit var mHeaderDelete: LinearLayout

    private lateinit var mTeamId: String
    // The list handed to the adapter; each change made to it below is followed by an adapter
    // notify call.
    private val mMembers = ArrayList<SimpleUserModel>()
    // Counts every user fetch callback, null or not, and is compared with the member id count to
    // detect the last one.
    private var mFetchedCount = 0
    private lateinit var mAdapter: TeamManagerAdapter
    // Assigned only when the creator's details arrive in manager mode; notifyDeleteModeToggle
    // reads it, and an unassigned lateinit throws on access.
    private lateinit var mTeamCreatorUserModel: SimpleUserModel
    private lateinit var mLoadDialog: TelradexLoadingDialog

    /**
     * 是否处于删除群成员的模式下
     */
    private var mIsDeleteMode = false

    /**
     * 群Presenter
     */
    private val teamPresenter: TeamPresenter by lazy {
        TeamPresenter()
    }

    override fun parseIntent() {
        mTeamId = intent.getStringExtra("teamId")
        // Keeps the TYPE_MANAGER_MEMBER default when the extra is absent.
        mCurType = intent.getIntExtra("type", mCurType)
    }

    /**
     * 初始化Title
     */
    private fun initTitle() {
        // Icon tags 1 and 2 identify the buttons; tag 2 is looked up again below to get the
        // give-up icon.
        mToolbar = CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColorRes(R.color.black)
                .addTitleText("群成员")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                    onBackPressed()
                })
                .addRightIcon(2, R.drawable.general_icon_giveup, 15, 15, View.OnClickListener {
                    //放弃删除
                    notifyDeleteModeToggle()
                })
                .apply()
        mTitleGiveUpDelete = mToolbar.getViewByTag(2) as ImageView
        mTitleGiveUpDelete.visibility = View.GONE
    }


    /**
     * 初始化
     */
    override fun initViews() {
        initTitle()
        mLoadDialog = TelradexLoadingDialog.init(this)
                .setLoadingText("正在获取群成员, 请稍后...")

        //初始化RecyclerView
        mRecyclerView.isGridAdjustSpanSize(false)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.layoutManager = GridLayoutManager(this, 4)
        // The adapter receives mMembers and this activity as its OnMemberListener.
        mAdapter = TeamManagerAdapter(this, mMembers, this)
        mRecyclerView.adapter = mAdapter

        //根据启动类型添加一些Header按钮(添加群成员、删除群成员)
        val requestCreator: () -> Unit = {
            mHeaderDelete = LinearLayout(this)
            mHeaderDelete.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(50))
            mHeaderDelete.gravity = Gravity.CENTER
            val deleteImage = CircleImageView(this)
            deleteImage.layoutParams = ViewGroup.LayoutParams(dp2px(50), dp2px(50))
            deleteImage.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5))
            deleteImage.setImageResource(R.drawable.team_manager_delete)
            mHeaderDelete.addView(deleteImage)
            mHeaderDelete.setOnClickListener(this)
            mRecyclerView.addHeaderView(mHeaderDelete)

        }
        // Mention mode returns here, so it gets no headers and the presenter is never attached,
        // which that mode does not need since it neither invites nor removes.
        when (mCurType) {
            TYPE_MANAGER_MEMBER -> {
                mHeaderAdd = LinearLayout(this)
                mHeaderAdd.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(50))
                mHeaderAdd.gravity = Gravity.CENTER
                val addImage = CircleImageView(this)
                addImage.layoutParams = ViewGroup.LayoutParams(dp2px(50), dp2px(50))
                addImage.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5))
                addImage.setImageResource(R.drawable.team_manager_add)
                mHeaderAdd.addView(addImage)
                mHeaderAdd.setOnClickListener(this)
                mRecyclerView.addHeaderView(mHeaderAdd)

                val team = TeamImp.queryTeamBlock(mTeamId)
                if (team?.creator == UserMainInfo.myUid) {
                    requestCreator()
                }
            }
            else -> return
        }
        //绑定Presenter的View
        teamPresenter.attachView(this)
    }


    override fun initData() {
        // Closed either at once for an empty list or when the last fetch callback arrives.
        mLoadDialog.show()
        //获取群成员ID列表，并根据ID列表获取用户详细信息
        TeamImp.queryMemberList(mTeamId) { _, p1 ->
            if (p1 == null || p1.isEmpty()) {
                mLoadDialog.dismiss()
            }
            // Each member id starts its own fetch and gets the full list size as the count to wait
            // for.
            p1?.forEach {
                fetchUserInfoFromNetwork(it.account, p1.size)
            }
        }
    }

    /**
     * 根据加载到的群成员ID获取用户信息
     */
    private fun fetchUserInfoFromNetwork(uid: String, teamCount: Int) {
        // The creator is read before the network call and compared against each returned account.
        val team = TeamImp.queryTeamBlock(mTeamId)
        val teamCreator = team?.creator
        IMUserImp.fetchUserInformation(uid) {
            // Incremented first so every callback, including a null one, moves the count toward
            // teamCount.
            mFetchedCount++
            it?.let { user ->
                val userModel = SimpleUserModel(user.account, user.avatar, user.name)
                when (mCurType) {
                    TYPE_MANAGER_MEMBER -> {
                        if (user.account == teamCreator) {
                            mTeamCreatorUserModel = userModel
                            // The creator goes to index 0 so it leads the grid; others are
                            // appended in callback arrival order. With three ids the count goes 1,
                            // 2, 3, and only the third callback closes the dialog and refreshes.
                            mMembers.add(0, userModel)
                        } else {
                            mMembers.add(userModel)
                        }
                        // The dialog closes and the grid refreshes only when every member id has
                        // produced a result. A failed or null user fetch still counts as a result.
                        if (mFetchedCount == teamCount) {
                            mLoadDialog.dismiss()
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                    TYPE_AT_MEMBER_FOR_RESULT -> {
                        // The current user is left out so they cannot mention themselves.
                        if (uid != UserMainInfo.myUid) {
                            mMembers.add(userModel)
                        }
                        // The current user is skipped here, but every fetch result is counted,
                        // so this mode also waits for one result per member id.
                        if (mFetchedCount == teamCount) {
                            mLoadDialog.dismiss()
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Covers the case where the last callback carries no user, since the let block above
            // then does not run.
            if (it == null && mFetchedCount == teamCount) {
                mLoadDialog.dismiss()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.include_rcv_wrap_content

    override fun onClick(v: View) {
        when {
            v == mHeaderAdd -> {//添加群成员
                // Request code 2 ties this launch to the check in onActivityResult; the current
                // member uids are passed along as an ArrayList.
                ContactsQueryActivity.start(this, 2,
                        ArrayList(mMembers.map { it.uid }))
            }
            v == mHeaderDelete -> {//执行删除群成员操作
                notifyDeleteModeToggle()
            }
        }
    }

    // Latest contacts selection; success type 7 appends it to the grid.
    private var checkedMembers = ArrayList<SimpleUserModel>()

    /**
     * 通讯录选择返回了群成员
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 2 && resultCode == RESULT_OK -> {
                // Replaces the previous selection; the payload's members are the uids as Long and
                // owner is the creator id, and toLong throws on a non-numeric uid.
                checkedMembers = data?.getSerializableExtra("EXTRA_CONTACTS_MODES") as ArrayList<SimpleUserModel>
                //向群聊发邀请
                teamPresenter.inviteToJoinTeam2(
                        mTeamId,
                        hashMapOf("members" to checkedMembers.map { it.uid.toLong() },
                                "msg" to "${Preferences.name}邀请你加入群聊",
                                "owner" to TeamImp.queryTeamBlock(mTeamId)?.creator!!.toLong()))

            }
        }
    }

    /**
     * Adapter中的item点击事件回调
     */
    override fun onMemberClick(target: SimpleUserModel) {
        // Manager mode opens a profile or a removal prompt; mention mode returns the pick and
        // closes the screen.
        when (mCurType) {
            TYPE_MANAGER_MEMBER -> {//管理群成员（详情或删除）
                performManagerMember(target)
            }
            TYPE_AT_MEMBER_FOR_RESULT -> {//消息@成员
                //通知消息列表刷新
                CheckedContactsActionCreator.pushAtTeamMember(target, true)
                finish()
            }
        }
    }

    /**
     * 管理群成员（详情或删除）
     */
    private fun performManagerMember(target: SimpleUserModel) {
        // In delete mode a click asks for confirmation before kicking; otherwise it opens the
        // member's profile.
        if (mIsDeleteMode) {
            //执行删除群成员操作
            TelradexTextDialog.init(this)
                    .setDialogCenterText("确认将该成员移除?")
                    .setRightButton { _, dialog ->
                        teamPresenter.kickoutTeamMember2(mTeamId, hashMapOf("members" to listOf(target.uid.toInt()),
                                "owner" to TeamImp.queryTeamBlock(mTeamId)?.creator!!.toInt()))
                        dialog.dismiss()
                    }
                    .show()
        } else {
            //跳转到用户详情页面
            UserProfileActivity.start(this@TeamManagerActivity, target.uid.toInt())
        }
    }

    /**
     * 通知新增了群成员
     */
    private fun notifyAddNewMembers(checkedMembers: ArrayList<SimpleUserModel>) {
        // Insertion starts at the old size: five members plus two picked gives
        // notifyItemRangeInserted(5, 2).
        val startInsert = mMembers.size
        mMembers.addAll(checkedMembers)
        mAdapter.notifyItemRangeInserted(startInsert, checkedMembers.size)
    }

    /**
     * 通知删除了群成员
     */
    private fun notifyMemberRemoved(uid: String) {
        // Matching is by uid string; an unknown uid leaves the list untouched.
        val index = mMembers.indexOfFirst { it.uid == uid }
        if (index != -1) {
            //通知列表删除成员，并刷新
            mMembers.removeAt(index)
            mAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * 切换删除群成员模式
     */
    private fun notifyDeleteModeToggle() {
        // Entering removes the creator so it cannot be selected for removal and hides both
        // headers; leaving puts the creator back at index 0 and re-adds the headers in their
        // original order.
        mIsDeleteMode = !mIsDeleteMode
        when (mIsDeleteMode) {
            true -> {//进入删除模式
                mMembers.remove(mTeamCreatorUserModel)
                mRecyclerView.removeHeaderView(mHeaderAdd)
                mRecyclerView.removeHeaderView(mHeaderDelete)
            }
            false -> {//取消删除模式
                mMembers.add(0, mTeamCreatorUserModel)
                mRecyclerView.addHeaderView(mHeaderAdd)
                mRecyclerView.addHeaderView(mHeaderDelete)
            }
        }
        // The icon and the adapter both follow the new mode.
        mTitleGiveUpDelete.visibility = if (mIsDeleteMode) View.VISIBLE else View.GONE
        mAdapter.notifyDeleteModeToggle(mIsDeleteMode)
    }

    override fun onBackPressed() {
        // While deleting, back only leaves delete mode; a second press closes the screen.
        if (mIsDeleteMode) {
            //目前处于删除模式下，点击返回恢复原状
            notifyDeleteModeToggle()
            return
        }
        super.onBackPressed()
        // Runs after super, announcing a possible membership change for this team.
        CheckedContactsActionCreator.notifyTeamMemberChanged(mTeamId)
    }

    /**
     * 邀请、踢出群成员的回调
     */
    override fun success(type: Int, data: Any) {
        when (type) {
            // For invites, a non-empty list in data shows a partial-failure toast, while the whole
            // checkedMembers selection is appended either way.
            7 -> {
                val uidList = data as? List<String>

                uidList?.let {
                    if (checkedMembers.isNotEmpty()){
                        //更新数据源
                        notifyAddNewMembers(checkedMembers)
                    }

                    if (uidList.isNotEmpty()){
                        toast("部分成员邀请入群失败")
                    }
                }
            }
            10 -> {
                (data as? List<Number>)?.forEach {
                    // Each returned id is turned into an Int string so it matches the uid strings
                    // in mMembers, so 42.0 becomes "42".
                    notifyMemberRemoved("${it.toInt()}")
                }
            }
        }
    }

    override fun error(type: Int, data: Any) {
        // Codes 7 and 10 match the invite and removal cases in success; any other code gets a
        // generic message.
        val logInfo = when (type) {
            7 -> "邀请入群失败"
            10 -> "移除群成员失败"
            else -> "操作失败"
        }
        toast(logInfo)
    }

    // Left empty; this screen's loading indicator is mLoadDialog, driven from initData and the
    // fetch callbacks.
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun onStateChange(state: State) {

    }

    override fun onDestroy() {
        // Detaches the presenter so its callbacks stop reaching this destroyed view.
        super.onDestroy()
        //解除Presenter绑定
        teamPresenter.detachView()
    }
}
