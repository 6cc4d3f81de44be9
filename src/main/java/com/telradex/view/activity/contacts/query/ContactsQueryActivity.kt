/*
 * Lets the user pick contacts and then, depending on the request code given to start, returns them
 * to the caller, pushes them through CheckedContactsActionCreator, or creates a team chat.
 * parseIntent reads the code and filter list. initData uses the code to choose the toolbar title
 * and the flag passed to QueryContactsFragment. The fragment reports each check and removal
 * through OnQueryContactsListener, which fills two parallel lists. The confirm icon acts on those
 * lists by the same code. Team creation goes through TeamPresenter, whose type 6 callbacks close
 * the loading dialog; onStateChange separately handles a redux create-team state.
 */
package com.telradex.view.activity.contacts.query

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.data.entity.Team
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.toggleSoftInput
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.TeamContract
import com.telradex.mvp.presenter.TeamPresenter
import com.telradex.redux.action.CheckedContactsActionCreator
import com.telradex.redux.reduce.TeamReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.contacts.query.contacts.OnQueryContactsListener
import com.telradex.view.activity.contacts.query.contacts.QueryContactsFragment
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team as NimTeam
import java.io.Serializable
import java.util.Date

class ContactsQueryActivity : BaseActivity(), OnQueryContactsListener,
    TeamContract.View {

    companion object {
        /**
         * These values serve both as the mode of this screen and as the request code passed to
         * startActivityForResult, so the caller's onActivityResult sees the same number.
         */
        const val TYPE_CHECK_CONTACTS_FOR_RESULT_IDS = 0x01
        const val TYPE_CHECK_CONTACTS_FOR_RESULT_MODELS = 0x02
        const val TYPE_CHECK_CONTACTS_POST_BY_REDUX = 0x03
        const val TYPE_CREATE_OR_SEND_TEAM_CHAT = 0x04
        const val TYPE_CREATE_TEAM = 0x05

        const val EXTRA_CONTACTS_IDS = "EXTRA_CONTACTS_IDS"
        const val EXTRA_CONTACTS_MODELS = "EXTRA_CONTACTS_MODES"

        /**
         * A null filterUsers is stored as a null extra, so mFilterUids stays null in parseIntent.
         */
        fun start(
            context: Activity,
            requestCode: Int,
            filterUsers: ArrayList<String>? = null
        ) {
            val intent = Intent(context, ContactsQueryActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            intent.putStringArrayListExtra("filter_users", filterUsers)
            context.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Written by the global layout listener in initData and read by the edit text's touch
     * listener, so the keyboard is only toggled while this is false.
     */
    var mSoftInputOpen = false

    /**
     * Assigned only in initData, and only for the five known request codes; any other code leaves
     * it unset when the fragment transaction and text listener read it.
     */
    private lateinit var mBind: QueryContactsFragment
    private var mCurrentRequestCode = TYPE_CHECK_CONTACTS_FOR_RESULT_IDS
    /**
     * Kept in step with mCheckedModels: each check or removal callback updates both, so uids and
     * models share one order.
     */
    private val mCheckedUids = ArrayList<String>()
    private val mCheckedModels = ArrayList<SimpleUserModel>()
    private lateinit var mToolbar: CommonToolbar
    private var mFilterUids: List<String>? = null

    override fun parseIntent() {
        // When the extra is missing, the screen falls back to returning uids.
        mCurrentRequestCode = intent.getIntExtra("requestCode", TYPE_CHECK_CONTACTS_FOR_RESULT_IDS)
        mFilterUids = intent.getStringArrayListExtra("filter_users")
    }


    private fun initTitle() {
        mToolbar = CommonToolbar.Builder(this)
            .setBackgroundColorResource(R.color.white)
            .addTitleText("选择联系人")
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
            .addRightIcon(2, R.drawable.general_icon_confirm, 15, 15, object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    performRightIconClick()
                }
            })
            .setTextColorRes(R.color.black)
            .apply()
    }

    override fun getLayoutId(): Int  = R.layout.activity_contacts_query

    override fun initViews() {
        initTitle()
        val mEditText = findViewById<EditText>(R.id.mEditText)
        mEditText.isCursorVisible = true
        // Returning true consumes every touch, so the EditText never handles the touch itself;
        // focus and the keyboard are handled only by the code here.
        mEditText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN && !mSoftInputOpen) {
                mEditText.isFocusable = true
                mEditText.isFocusableInTouchMode = true
                mEditText.requestFocus()
                toggleSoftInput(this)
            }
            true
        }
        // Every text change is forwarded to the fragment as a query, so mBind must be set before
        // the user can type.
        mEditText.addSimpleTextChange {
            mBind.queryUserInput(it)
        }
        // Shown by execCreateTeamChat and dismissed by success, error or onStateChange.
        mLoadDialog = TelradexLoadingDialog.init(this)
            .setLoadingText("正在创建群聊, 请稍后...")
        // This first access creates the lazy presenter.
        teamPresenter.attachView(this)
    }

    /**
     * initData reads mToolbar, so it relies on initTitle having run in initViews. The fragment
     * flag is true only for the redux and team-chat modes, the same two modes onTeamItemClick
     * reacts to.
     */
    override fun initData() {
        when(mCurrentRequestCode) {
            TYPE_CHECK_CONTACTS_FOR_RESULT_IDS -> {
                mToolbar.setTitle("选择联系人")
                mBind = QueryContactsFragment(false, mFilterUids, this)
            }
            TYPE_CHECK_CONTACTS_FOR_RESULT_MODELS -> {
                mToolbar.setTitle("选择联系人")
                mBind = QueryContactsFragment(false, mFilterUids, this)
            }
            TYPE_CHECK_CONTACTS_POST_BY_REDUX -> {
                mToolbar.setTitle("选择转发联系人")
                mBind = QueryContactsFragment(true, mFilterUids, this)
            }
            TYPE_CREATE_OR_SEND_TEAM_CHAT -> {
                mToolbar.setTitle("创建/发起群聊")
                mBind = QueryContactsFragment(true, mFilterUids, this)
            }
            TYPE_CREATE_TEAM -> {
                mToolbar.setTitle("创建群聊")
                mBind = QueryContactsFragment(false, mFilterUids, this)
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.session_container, mBind)
            .commit()
        // Treat the soft keyboard as open when it hides more than a quarter of the screen
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            val screenHeight = resources.displayMetrics.heightPixels
            window.decorView.getWindowVisibleDisplayFrame(r)
            // With a 2000 px screen, r.bottom of 1200 gives 800 > 500, so the keyboard is treated
            // as open; r.bottom of 1900 gives 100, so it is treated as closed.
            val heightDifference = screenHeight - r.bottom
            mSoftInputOpen = heightDifference > screenHeight / 4
        }
    }

    /**
     * Left empty because this screen shows progress through mLoadDialog directly.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun success(type: Int, data: Any) {
        // Type 6 is the result of createTeam2; only that path dismisses the loading dialog and
        // opens the new team session, then finishes this Activity.
        if (type == 6) {
            mLoadDialog.dismiss()
            // If data is not a Team, the dialog is closed but the screen stays open with no
            // message.
            val team = data as? Team
            if (team != null) {
                SessionActivity.start(this, team.tid, SessionTypeEnum.Team)
                finish()
            }
        }
    }

    override fun error(type: Int, data: Any) {
        // Only a type 6 failure closes the loading dialog and gets the team-creation message;
        // every other type shows the generic message.
        val errMsg = if (type == 6) {
            mLoadDialog.dismiss()
            "创建群失败"
        } else {
            "操作失败"
        }
        toast(errMsg)
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            if (state.type == TeamReduce.ACTION_CREATE_TEAM) {
                // The dialog is closed and the result acted on 500 ms after the state arrives.
                Handler(Looper.getMainLooper()).postDelayed({
                    mLoadDialog.dismiss()
                    if (state.result == State.RESULT_SUCCESS
                        && (state.data as? NimTeam)?.id != null) {
                        // The id is read again after the null check above, so the !! cannot fail
                        // here.
                        SessionActivity.start(this, (state.data as? NimTeam)!!.id, SessionTypeEnum.Team)
                        finish()
                    } else {
                        tips("群聊创建失败, 请稍后重试")
                    }
                }, 500)
            }
        }
    }

    override fun onContactsChecked(user: SimpleUserModel) {
        mCheckedUids.add(user.uid)
        mCheckedModels.add(user)
    }

    /**
     * remove drops the first equal entry from each list, and does nothing if the user was never
     * added.
     */
    override fun onContactsRemoved(user: SimpleUserModel) {
        mCheckedUids.remove(user.uid)
        mCheckedModels.remove(user)
    }

    /**
     * Other request codes ignore a click on the team item.
     */
    override fun onTeamItemClick() {
        when (mCurrentRequestCode) {
            TYPE_CHECK_CONTACTS_POST_BY_REDUX -> {
                TeamQueryActivity.start(this, 19)
            }
            TYPE_CREATE_OR_SEND_TEAM_CHAT -> {
                TeamQueryActivity.start(this, 20)
            }
        }
    }

    private fun performRightIconClick() {
        // An empty selection stops every mode here, so no result is set and no team is created.
        if (mCheckedUids.isEmpty()) {
            tips("您暂未选择任何联系人")
            return
        }
        when(mCurrentRequestCode) {
            TYPE_CHECK_CONTACTS_FOR_RESULT_IDS -> {
                // Casting the ArrayList to Serializable selects the Serializable overload of
                // putExtra.
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra(EXTRA_CONTACTS_IDS, mCheckedUids as Serializable))
                finish()
            }
            TYPE_CHECK_CONTACTS_FOR_RESULT_MODELS -> {
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra(EXTRA_CONTACTS_MODELS, mCheckedModels as Serializable))
                finish()
            }
            TYPE_CHECK_CONTACTS_POST_BY_REDUX -> {
                // No setResult is called, so a caller waiting on startActivityForResult receives
                // RESULT_CANCELED.
                CheckedContactsActionCreator.pushCheckedContacts(mCheckedUids)
                finish()
            }
            // Both team modes share one creation path; this screen stays open until the presenter
            // reports success.
            TYPE_CREATE_OR_SEND_TEAM_CHAT -> {
                execCreateTeamChat()
            }
            TYPE_CREATE_TEAM -> {
                execCreateTeamChat()
            }
        }
    }

    /**
     * Created on first use in initViews and shared by execCreateTeamChat and onDestroy.
     */
    private val teamPresenter by lazy {
        TeamPresenter()
    }

    /**
     * The team name is the fixed prefix followed by the current epoch milliseconds, and the invite
     * message starts with the name stored in Preferences.
     */
    private fun execCreateTeamChat() {
        mLoadDialog.show()
        teamPresenter.createTeam2(
            hashMapOf(
                "name" to "群组${Date().time}",
                "invite_users" to mCheckedUids,
                "msg" to "${Preferences.getName()}邀请你加入群聊",
                "manage_agree" to 0,
                "join_mode" to 0
            )
        )
    }

    /**
     * Declared after its use but assigned in initViews, before any method that shows or dismisses
     * it can run.
     */
    private lateinit var mLoadDialog: TelradexLoadingDialog

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initViews.
        teamPresenter.detachView()
    }

}
