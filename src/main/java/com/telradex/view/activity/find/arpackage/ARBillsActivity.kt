/*
 * Shows one of two lists: the current user's AR red-envelope records, or the claimed details of
 * one envelope. The mode depends on whether a redId extra was passed. parseIntent picks the mode,
 * and initViews sets up the collapsing header, picks the adapter and sends the first request
 * through RedPackageActionCreator. Results come back as State objects to onStateChange, which
 * routes them by type. The backing lists are changed on the UI thread before the adapter is
 * notified. renderUserInfo fills the header from IM user data, and every render path that reaches
 * the header goes through it.
 */
package com.telradex.view.activity.find.arpackage

import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.AREnvelopeClaimedDetail
import com.telradex.data.entity.Records
import com.telradex.extension.convertUser
import com.telradex.extension.dp2px
import com.telradex.extension.displayCircleImage
import com.telradex.extension.exception
import com.telradex.extension.tips
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.adapter.ARClaimedDetailAdapter
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_arbills.*

class ARBillsActivity : BaseActivity() {

    private var mRecordAdapter: ARBillsRecordAdapter? = null
    // Holds -1 when no redId extra was given, and that value selects record mode.
    private var mRedId = 0
    // Stays null until parseIntent runs, so initViews must run after it to take either branch.
    private var mStatus: Status? = null
    private val mRecordList = mutableListOf<Records>()
    private val mDetailList = mutableListOf<AREnvelopeClaimedDetail>()
    private var mDetailAdapter: ARClaimedDetailAdapter? = null
    // The merchant uid from the intent, or "" when absent. renderUserInfo compares against it, so
    // in detail mode without this extra the header is never filled.
    var uid = ""

    enum class Status {
        AR_BILLS_RECORD, AR_CLAIMED_DETAIL
    }

    companion object {
        /**
         * Opens detail mode for the given envelope; passing a redId of -1 would open record mode
         * instead.
         */
        fun start(context: Context, redId: Int, uid: String) {
            context.startActivity(Intent(context, ARBillsActivity::class.java).apply {
                putExtra("redId", redId)
                putExtra("merchant_uid", uid)
            })
        }

        /**
         * With no extras, getIntExtra falls back to -1, which selects record mode.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ARBillsActivity::class.java))
        }
    }

    override fun parseIntent() {
        // mStatus is set before uid on purpose. When merchant_uid is missing, assigning the null
        // platform string to the non-null uid throws. The catch then leaves uid as "" while the
        // mode is already chosen.
        try {
            mRedId = intent.getIntExtra("redId", -1)
            mStatus = if (mRedId == -1)
                Status.AR_BILLS_RECORD
            else
                Status.AR_CLAIMED_DETAIL
            uid = intent.getStringExtra("merchant_uid")
        } catch (e: Exception) {
        }
    }

    private fun refreshTitle(headUrl: String) {
        toolbar.setTitleImage(object : CommonToolbar.TitleImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                // Draws headUrl as a 50x50 circle in the toolbar's title image.
                view.displayCircleImage(headUrl, 50, 50)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_arbills
    }

    override fun initViews() {
        AppBarHelper.with(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()

        // Hidden at first; the offset listener below shows it only after most of the header has
        // collapsed.
        toolbar.titleImage.visibility = View.GONE
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // offset表示的是折叠部分的高度大小，设置透明度在 [0,1] 之间变化
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange * 2 / 3) {
                    toolbar.titleImage.visibility = View.VISIBLE
                    // Fades in over the last third of the scroll range. For example, with
                    // totalScrollRange 300 the threshold is 200, so offset -250 gives
                    // (250-200)/100 = 0.5 and offset -300 gives 1.0.
                    val alpha = (Math.abs(verticalOffset) - appBarLayout.totalScrollRange * 2 / 3).toFloat() / (appBarLayout.totalScrollRange / 3)
                    toolbar.titleImage.alpha = alpha
                } else {
                    toolbar.titleImage.visibility = View.GONE
                }
            }
        })
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.setOnClickListener {
            finish()
        }
        recycler_view.addLoadViewCreator(object : CommonTextLoadView() {
            override fun doLoading() {
                // Only record mode loads more on scroll; detail mode loads once in initViews.
                if (mStatus == Status.AR_BILLS_RECORD) {
                    RedPackageActionCreator.getAREnvelopeRecords(false)
                }
            }
        })
        if (mStatus == Status.AR_BILLS_RECORD) {
            // Record mode always shows the signed-in user, taken from Preferences, in the title
            // and header.
            refreshTitle(Preferences.heading!!)
            renderUserInfo(Preferences.getUserAccount().toString())
            mRecordAdapter = ARBillsRecordAdapter(this, mRecordList)
            recycler_view.adapter = mRecordAdapter
            // The first request passes true; later requests from the load view pass false.
            RedPackageActionCreator.getAREnvelopeRecords(true)
        } else {
            mDetailAdapter = ARClaimedDetailAdapter(this, mDetailList, mRedId)
            recycler_view.adapter = mDetailAdapter
            // The claimed-detail result renders the header with the uid from the response; the
            // call just below only runs when an intent uid was given.
            RedPackageActionCreator.getAREnvelopClaimedDetail(mRedId)
            if (uid.isNotEmpty()) {
                renderUserInfo(uid)
            }
        }
        button_float_back.setOnClickListener { finish() }
    }

    override fun onStateChange(state: State) {
        // Any other kind of State is ignored.
        if (state is GenericState<*>) {
            renderGeneralState(state)
        } else if (state is CommonState<*>) {
            renderCommonState(state)
        }
    }

    private fun renderCommonState(state: CommonState<*>) {
        // Only a successful remark send in detail mode changes anything here; every other
        // CommonState is dropped.
        if (state.type == RedPackageReduce.ACTION_SEND_AR_REMARK &&
                mStatus == Status.AR_CLAIMED_DETAIL &&
                state.result == State.RESULT_SUCCESS) {

            runOnUiThread {
                exception {
                    var targetDetail: AREnvelopeClaimedDetail? = null
                    // Finds the first detail row whose uid equals the signed-in account, then
                    // stops at that match.
                    getMyInfo@ for (info in mDetailList) {
                        val detailUid = info.uid
                        val myUid = Preferences.getUserAccount()
                        if (myUid != null && detailUid == myUid) {
                            targetDetail = info
                            break@getMyInfo
                        }
                    }
                    if (targetDetail != null) {
                        val position = mDetailList.indexOf(targetDetail)
                        // The remark is read from the "remark" key of the state's data map.
                        val remark = (state.data as Map<String, String>)["remark"]!!
                        targetDetail!!.mark = remark
                        mDetailList[position] = targetDetail!!
                        // Only the changed row is redrawn, not the whole list.
                        mDetailAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    private fun renderGeneralState(state: GenericState<*>) {
        // Builds a Runnable for each handled action type. Any other type returns before anything
        // is posted to the UI thread.
        val runnable = if (state.type == RedPackageReduce.ACTION_GET_AR_ENVELOPE_RECORDS) {
            Runnable {
                // Called before the result is checked, so the load view resets even when the
                // request fails.
                recycler_view.onLoadComplete("", 0)
                if (state.result == State.RESULT_SUCCESS) {
                    val data = state.data as List<Records>
                    // An empty page means there are no more records. It shows a tip and leaves the
                    // list as it is.
                    if (data.isNotEmpty()) {
                        // New pages are appended, so the list grows across loads.
                        mRecordList.addAll(data!!)
                        mRecordAdapter!!.notifyDataSetChanged()
                    } else {
                        tips(this, "提示", "没有更多了")
                    }
                } else {
                    tips(this, "提示", "服务器繁忙")
                }
            }
        } else if (state.type == RedPackageReduce.ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL) {
            Runnable {
                if (state.result == State.RESULT_SUCCESS) {
                    // The data map carries the envelope owner's "uid" and the "data" collection of
                    // claimed rows.
                    val pair = state.data as Map<String, Any?>
                    renderUserInfo(pair["uid"] as String)
                    // Clearing first replaces the whole list, so a repeated response does not
                    // duplicate rows.
                    mDetailList.clear()
                    mDetailList.addAll(pair["data"] as Collection<AREnvelopeClaimedDetail>)
                    mDetailAdapter?.run {
                        // The adapter is given the new list before notifyDataSetChanged so the
                        // redraw uses it.
                        updateKingOfLuckyPosition(mDetailList)
                        notifyDataSetChanged()
                    }
                } else if (state.result == State.RESULT_EMPTY) {
                    tips(this, "提示", "数据不存在")
                } else {
                    tips(this, "提示", "服务器繁忙")
                }
            }
        } else {
            return
        }
        runOnUiThread(runnable)
    }

    private fun renderUserInfo(uid: String) {
        // The fetch delivers its result through a callback. A null user, or a null result from
        // convertUser, leaves the header unchanged.
        IMUserImp.fetchUserInformation(uid) { imUser ->
            imUser?.run {
                convertUser(imUser)?.run {
                    // In detail mode the header is filled only for the uid passed in the intent;
                    // in record mode any fetched user is shown.
                    if (this.uid.toString() == this@ARBillsActivity.uid || mStatus == Status.AR_BILLS_RECORD) {
                        user_nickname.text = this.name
                        user_signature.text = this.autograph
                        Glide.with(this@ARBillsActivity).load(this.avatar).asBitmap()
                                .override(dp2px(50), dp2px(50)).centerCrop().into(user_head)
                        // A sex value of 1 shows the man icon; any other value shows the woman
                        // icon.
                        user_sex.setImageResource(if (this.sex == 1) R.drawable.general_man else R.drawable.general_woman)
                        // Captures the uid now so the click listener opens that user's profile.
                        val targetUid = this.uid
                        user_head.setOnClickListener {
                            UserProfileActivity.start(it.context, targetUid)
                        }
                    }
                }
            }
        }
    }
}
