/*
 * Lets the user pick members of a team for a group video call, then creates a call room and
 * invites them. initData loads the team's members and fetches each profile. Once every fetch has
 * finished, the list is sorted by pinyin and shown. The search box filters mAllMembers into
 * mCurQueryMembers, which is the list the member adapter displays. The member adapter owns
 * checkedMembers, seeded with the current user, and the horizontal strip adapter is built on that
 * same list and refreshed through the onChecked and onRemoved callbacks. Confirming asks for
 * camera and audio permissions, then creates the room, sends notifications and opens the call
 * screen.
 */
package com.telradex.view.activity.session.function.avChat.team.checkedMemaber

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.tips
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.contacts.sort.PinyinComparator
import com.telradex.view.activity.contacts.sort.PinyinHelper
import com.telradex.view.activity.session.function.avChat.team.TeamVideoChatActivity
import com.telradex.view.activity.session.function.avChat.team.TeamVideoMemberData
import com.telradex.view.activity.session.function.avChat.team.TeamVideoNotifyModel
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import kotlinx.android.synthetic.main.activity_team_video_chat_checked.*
import java.util.Collections

class TeamVideoChatCheckedActivity: BaseActivity() ,TeamMemberAdapter.ICheckedListener {

    //加载进度条
    private lateinit var mLoadDialog: TelradexLoadingDialog

    //群id
    private lateinit var mTeamId: String
    //所有的群成员
    val mAllMembers = ArrayList<SimpleUserModel>()

    //搜索用户
    val mCurQueryMembers = ArrayList<SimpleUserModel>()

    /**
     * Nullable but assigned in initViews; sortAndNotify reaches it with a safe call, and every
     * other use forces it with !!.
     */
    var mMemberAdapter: TeamMemberAdapter? = null

    override fun getLayoutId() = R.layout.activity_team_video_chat_checked

    companion object {
        /**
         * The extra key "teamId" must match the one parseIntent reads.
         */
        fun start(context: Context, teamId: String) {
            Intent(context, TeamVideoChatCheckedActivity::class.java).apply {
                putExtra("teamId", teamId)
                context.startActivity(this)
            }
        }
    }


    override fun parseIntent() {
        mTeamId = intent.getStringExtra("teamId")
    }


    override fun initViews() {
        //初始化标题栏
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColorRes(R.color.black)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .addTitleText("选择成员")
                .addRightIcon(2, R.drawable.general_icon_confirm, 15, 15, View.OnClickListener {
                    // The current user is added to checkedMembers in initViews, so a size of 1
                    // means no other member has been picked.
                    if (mMemberAdapter!!.checkedMembers.size == 1) { //只选了自己
                        tips(msg = "请先选择群聊成员")
                        return@OnClickListener
                    }
                    // Room creation runs only from onGranted, after both camera and microphone
                    // permissions are granted.
                    requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                            object : BaseActivity.GrantedResult() {
                                override fun onGranted(context: Context) {
                                    performCreateRoom()
                                }
                            })

                })
                .apply()

        mLoadDialog = TelradexLoadingDialog.init(this)
                .setLoadingText("正在获取群成员, 请稍后...")

        mEtQueryTeamMember.addSimpleTextChange {
            queryUserInput(it)
        }

        mRvTeamMembers.apply {
            mMemberAdapter = TeamMemberAdapter(this@TeamVideoChatCheckedActivity, mCurQueryMembers)
            //添加自己信息
            mMemberAdapter!!.checkedMembers.add(SimpleUserModel(UserMainInfo.myUid, UserMainInfo.fetchAvatarLocal(UserMainInfo.myUid)))
            mMemberAdapter!!.setCheckedListener(this@TeamVideoChatCheckedActivity)
            layoutManager = LinearLayoutManager(this@TeamVideoChatCheckedActivity)
            adapter = mMemberAdapter
        }

        mRvCheckedMembers.apply {
            layoutManager = LinearLayoutManager(this@TeamVideoChatCheckedActivity, LinearLayoutManager.HORIZONTAL, false)
            // This adapter receives the very list the member adapter changes, so it only needs
            // notify calls, not new data.
            adapter = MemberCheckedAdapter(this@TeamVideoChatCheckedActivity, mMemberAdapter!!.checkedMembers)
        }
    }

    override fun initData() {
        mLoadDialog.show()
        TeamImp.queryMemberList(mTeamId) { code, data ->
            data?.apply {
                // Completion is judged by a count of finished callbacks, not by the loop index.
                // With 5 members and 2 null profiles, sortAndNotify still runs once the fifth
                // callback arrives.
                var done = 0
                data.forEach { member ->
                    IMUserImp.fetchUserInformation(member.account) {
                        done++
                        if (null == it) {
                            // A failed fetch still counts toward completion, so the list is still
                            // sorted and the loading dialog still dismissed.
                            if (done == data.size) sortAndNotify()
                            return@fetchUserInformation
                        }
                        val info = SimpleUserModel(
                                uid = it.account,
                                avatar = it.avatar,
                                nickname = it.name,
                                spell = PinyinHelper.converterToSpell(it.name)
                        )
                        if (it.account != UserMainInfo.myUid) { //看下这里能否先自己
                            mAllMembers.add(info)
                            mCurQueryMembers.add(info)
                        }

                        // Runs once per fetched profile; fires when every member's fetch has
                        // completed, whether or not it returned a profile.
                        if (done == data.size) {
                            sortAndNotify()
                        }
                    }
                }
            }
        }
    }


    override fun onStateChange(state: State) {

    }


    override fun onChecked() {
        mRvCheckedMembers.adapter.apply {
            // Tells the strip about the member just appended to the shared checkedMembers list.
            notifyItemInserted(itemCount)
        }

        if (mMemberAdapter!!.checkedMembers.isNotEmpty()) {
            mRvCheckedMembers.scrollToPosition(mMemberAdapter!!.checkedMembers.size)
        }
    }

    /**
     * removeIndex is handed straight to the strip adapter, so it must be the removed member's
     * position in checkedMembers.
     */
    override fun onRemoved(removeIndex: Int) {

        mRvCheckedMembers.adapter.apply {
            notifyItemRemoved(removeIndex)
        }
    }

    /**
     * Rebuilds the visible list from mAllMembers on every text change; an empty query restores
     * everyone.
     */
    fun queryUserInput(str: CharSequence) {
        mCurQueryMembers.clear()
        if (TextUtils.isEmpty(str)) {
            mCurQueryMembers.addAll(mAllMembers)
        } else {
            mAllMembers.forEach { item ->
                if (item.spell!!.toLowerCase().contains(str.toString().toLowerCase()) or item.nickname.contains(str)) {
                    mCurQueryMembers.add(item)
                }
            }
        }

        // Filtering keeps mAllMembers' order, so the result is sorted again before the adapter
        // refreshes.
        sortAndNotify()
    }

    /**
     * Called both after loading and after each search, so it also dismisses the loading dialog
     * each time; the dialog is only shown in initData.
     */
    fun sortAndNotify() {
        if (mCurQueryMembers.isNotEmpty()) {
            Collections.sort(mCurQueryMembers, PinyinComparator())
        }
        mMemberAdapter?.apply {
            mLoadDialog.dismiss()
            notifyDataSetChanged()
        }
    }

    fun performCreateRoom() {
        // Room names take the form <Preferences.name>:<current millis>:room, so two rooms created
        // by the same account differ by timestamp.
        val roomId = Preferences.name + ":" + System.currentTimeMillis() + ":room"

        // Invitations are sent only after the room exists. On failure the user sees a tip and
        // stays here, and an exception is only logged.
        AVChatManager.getInstance().createRoom(roomId, "", object : AVChatCallback<AVChatChannelInfo> {
            override fun onSuccess(t: AVChatChannelInfo?) {
                // Notifications go out before the call screen starts, and this picker is finished
                // so back does not return to it.
                val data = inviteCheckedMembers(roomId, mMemberAdapter!!.checkedMembers)
                TeamVideoChatActivity.start(this@TeamVideoChatCheckedActivity, data)
                finish()
            }

            override fun onFailed(code: Int) {
                tips(msg = "群组视频房间创建失败")
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }

        })
    }

    /**
     * Builds the call description from every checked uid, the current user included, and sends it
     * to every other member.
     */
    private fun inviteCheckedMembers(roomId: String, checkedMembers: ArrayList<SimpleUserModel>): TeamVideoMemberData {
        val memberList = ArrayList<String>().apply {
            checkedMembers.forEach {
                add(it.uid)
            }
        }
        val callData = TeamVideoMemberData(roomId, mTeamId, Preferences.userAccount.toString(), memberList)
        val content = Gson().toJson(callData)
        val notify = TeamVideoNotifyModel("mul_video", content, false)
        // The call data is serialized to JSON and placed as a string inside the notify model,
        // which is serialized again, so receivers must decode twice.
        val json = Gson().toJson(notify)

        // The sender is left out by comparing against Preferences.userAccount, while the
        // pre-checked entry uses UserMainInfo.myUid.
        memberList.filter { it != Preferences.userAccount.toString() }
                .forEach { item ->
                    val message = CustomNotification().apply {
                        sessionType = SessionTypeEnum.P2P
                        this.content = json
                        sessionId = item
                    }
                    // Each invitee gets its own peer-to-peer custom notification, not a team
                    // message.
                    NIMClient.getService(MsgService::class.java).sendCustomNotification(message)
                }
        // The same data object is returned so the call screen starts with the member list that was
        // sent.
        return callData
    }

}
