/*
 * Shows the user's contacts in a three-column grid sorted by PinyinComparator, under a toolbar and
 * an optional function panel. start passes two flags as extras. parseIntent reads them, and
 * initViews builds the dialogs, toolbar and grid. initTitle reads those flags, so it depends on
 * parseIntent having run first. initData shows the loading dialog and starts
 * FriendActionCreator.getContacts on a background thread; the result comes back through
 * onStateChange, which either refills the shared mList on the UI thread or shows the empty-data
 * image.
 */
package com.telradex.view.activity.contacts.category

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.gone
import com.telradex.library.recyclerView.wrap.WrapRecyclerView
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.FriendActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.ContactsState
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.contacts.sort.PinyinComparator
import com.telradex.view.activity.general.GlobalSearchActivity
import com.telradex.view.activity.general.NewFriendActivity
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.adapter.GridContactsAdapter
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.ItemDecorationGridLetterNav
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexSwipeMenuDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.Collections

/**
 * Implements FunctionPanel.OnItemClickListener so that taps on the panel's entries reach
 * onFunctionPanelItemClick.
 */
class ContactsCategoryActivity : BaseActivity(), FunctionPanel.OnItemClickListener {
    private lateinit var mEmptyContainer: ViewGroup
    private lateinit var mEmptyView: ImageView

    private lateinit var mGridContactsAdapter: GridContactsAdapter

    /**
     * Keys are drawable resource ids and values are the labels that onFunctionPanelItemClick
     * matches on. A LinkedHashMap keeps insertion order, so addFunctions gets the entries in the
     * order setTitleFunctionPanel puts them.
     */
    private val mFunctionMaps = LinkedHashMap<Any, String>()
    /**
     * These defaults equal the fallbacks used in parseIntent, so a missing extra gives the same
     * result as never reading it.
     */
    private var mIsHaveUnreadNewFriendsMessage: Boolean = false
    private var mNeedFunctionPanel: Boolean = true
    private val mList = ArrayList<SimpleUserModel>()

    private lateinit var mLoadingDialog: TelradexLoadingDialog
    private lateinit var mSwipeMenuDialog: TelradexSwipeMenuDialog

    companion object {
        /**
         * The extra keys here must match the strings read in parseIntent exactly. With the default
         * of true, the function panel is shown unless a caller opts out.
         */
        fun start(context: Context, isHaveUnreadNewFriendsMessage: Boolean, mNeedFunctionPanel: Boolean = true) {
            val intent = Intent(context, ContactsCategoryActivity::class.java)

            intent.putExtra("isHaveUnreadNewFriendsMessage", isHaveUnreadNewFriendsMessage)
            intent.putExtra("mNeedFunctionPanel", mNeedFunctionPanel)

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    // ================================生命周期相关=========================================


    override fun parseIntent() {
        mIsHaveUnreadNewFriendsMessage = intent.getBooleanExtra("isHaveUnreadNewFriendsMessage", false)
        mNeedFunctionPanel = intent.getBooleanExtra("mNeedFunctionPanel", true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts
    }

    override fun initViews() {
        // The loading dialog is assigned here because initData shows it and every branch of
        // onStateChange dismisses it.
        mLoadingDialog = TelradexLoadingDialog(this@ContactsCategoryActivity)
            .setLoadingText("正在获取联系人数据, 请稍后...")
        // The swipe menu dialog is created before initTitle, whose "more" icon shows it when
        // clicked, so the lateinit field is already set by then.
        mSwipeMenuDialog = TelradexSwipeMenuDialog(this@ContactsCategoryActivity)

        initTitle()

        mEmptyContainer = findViewById(R.id.empty_container)
        mEmptyView = findViewById(R.id.iv_empty_data)
        // DiskCacheStrategy.RESULT caches the decoded and transformed image, not the source.
        Glide.with(this)
            .load(R.drawable.empty_data_all_contacts)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(mEmptyView)

        val mRecyclerView: WrapRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mGridContactsAdapter = GridContactsAdapter(this@ContactsCategoryActivity, mList)
        mRecyclerView.adapter = mGridContactsAdapter
        // The decoration gets the same mList instance and layout manager as the adapter, so it
        // lays out against the same rows and span count of 3.
        mRecyclerView.addItemDecoration(ItemDecorationGridLetterNav(mRecyclerView.context, mRecyclerView.layoutManager as GridLayoutManager, mList))
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun initTitle() {
        AppBarHelper.with(this)
            .setStatusBarStyle(Style.TRANSLUCENCE)
            .apply()

        val mToolbar = findViewById<CommonToolbar>(R.id.mToolbar)
        mToolbar.setTextColor(Color.BLACK)
        mToolbar.setTitle("通讯录")
        // Icons are registered with ids 1 to 3. The left and search icons pass an explicit size;
        // the "more" icon uses the overload without one.
        mToolbar.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
        mToolbar.addRightIcon(2, R.drawable.chat_icon_search, 20, 20, View.OnClickListener { GlobalSearchActivity.start(this@ContactsCategoryActivity) })
        mToolbar.addRightIcon(3, R.drawable.genaral_icon_more, View.OnClickListener { mSwipeMenuDialog.show() })
        mToolbar.setAdjustToTransparentStatusBar(true)

        // Without the panel, its frame is hidden and the app bar shrinks to wrap its content, so
        // no blank area is left where the panel was.
        if (mNeedFunctionPanel) {
            setTitleFunctionPanel(mIsHaveUnreadNewFriendsMessage)
            findViewById<FunctionPanel>(R.id.mFunctionPanel).setOnItemClickListener(this@ContactsCategoryActivity)
        } else {
            findViewById<FrameLayout>(R.id.fl_contacts_panel).gone()
            val mAppBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
            val params = mAppBarLayout.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mAppBarLayout.layoutParams = params
        }
    }

    override fun initData() {
        // The empty container is hidden before each fetch, so an empty result from an earlier call
        // does not stay on screen while new data loads.
        mLoadingDialog.show()
        mEmptyContainer.visibility = View.GONE

        // The fetch runs off the UI thread. Its result reaches onStateChange, and every branch
        // there posts its view changes through runOnUiThread.
        Thread { FriendActionCreator.getContacts() }.start()
    }

    /**
     * The same ACTION_GET_CONTACTS result is accepted in two shapes: a ContactsState carrying
     * contacts, or a CommonState carrying data. Any other state type or action is ignored.
     */
    override fun onStateChange(state: State) {
        when (state) {
            is ContactsState -> {
                when (state.type) {
                    FriendReduce.ACTION_GET_CONTACTS -> {
                        val contacts = state.contacts
                        // A null or empty list skips the refill and only dismisses the dialog and
                        // shows the empty image.
                        if (contacts != null && contacts.isNotEmpty()) {
                            runOnUiThread {
                                // mList is the same list instance handed to the adapter and the
                                // item decoration, which read it on the UI thread. It is cleared
                                // and refilled in place there rather than replaced, so both keep
                                // seeing the current data.
                                mList.clear()
                                mList.addAll(contacts)
                                // Sorting happens after the refill and before
                                // notifyDataSetChanged, so the adapter and decoration never draw
                                // the unsorted order.
                                Collections.sort(mList, PinyinComparator())
                                mLoadingDialog.dismiss()
                                mGridContactsAdapter.notifyDataSetChanged()
                            }
                        } else {
                            runOnUiThread {
                                mLoadingDialog.dismiss()
                                mEmptyContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            is CommonState<*> -> {
                when (state.type) {
                    FriendReduce.ACTION_GET_CONTACTS -> {
                        // The safe cast turns data that is not a List into null. Element types are
                        // erased at runtime, so they are not checked here.
                        val data = state.data as? List<SimpleUserModel>
                        // The comparison with true treats null data the same as an empty list,
                        // which leads to the empty-state branch.
                        if (data?.isNotEmpty() == true) {
                            runOnUiThread {
                                mList.clear()
                                mList.addAll(data)
                                Collections.sort(mList, PinyinComparator())
                                mLoadingDialog.dismiss()
                                mGridContactsAdapter.notifyDataSetChanged()
                            }
                        } else {
                            runOnUiThread {
                                mLoadingDialog.dismiss()
                                mEmptyContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    // ================================事件监听=========================================

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        // Dispatch is by label text, so these strings must match the values stored in
        // setTitleFunctionPanel. An unmatched label does nothing.
        when (itemName) {
            "新的好友" -> {
                // The panel is rebuilt with the plain icon and the unread tip is cleared before
                // NewFriendActivity opens.
                setTitleFunctionPanel(false)
                FriendActionCreator.newFriendTips(false)
                NewFriendActivity.start(this@ContactsCategoryActivity, NewFriendActivity.TYPE_NEW_FRIEND)
            }
            "群聊" -> TeamQueryActivity.start(this@ContactsCategoryActivity, 21)
            "我的电脑" -> SessionActivity.start(this, Preferences.getUserAccount().toString(), SessionTypeEnum.P2P)
        }
    }

    /**
     * Lint suggests a SparseArray for Integer-keyed maps. The suppression keeps the LinkedHashMap,
     * which is what addFunctions receives.
     */
    @SuppressLint("UseSparseArrays")
    private fun setTitleFunctionPanel(isHaveUnreadNewFriendsMessage: Boolean) {
        // Clearing first matters when this is called again. For example, going from unread
        // (chat_friends_message) to read (chat_friends) would otherwise leave two "新的好友" entries
        // under different icon keys.
        mFunctionMaps.clear()
        mFunctionMaps[if (isHaveUnreadNewFriendsMessage) R.drawable.chat_friends_message else R.drawable.chat_friends] = "新的好友"
        mFunctionMaps[R.drawable.chat_group] = "群聊"
        mFunctionMaps[R.drawable.chat_computer] = "我的电脑"
        findViewById<FunctionPanel>(R.id.mFunctionPanel).addFunctions(mFunctionMaps)
    }
}
