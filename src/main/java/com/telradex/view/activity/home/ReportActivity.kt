/*
 * Shows a report screen for either a world moment or a message user, then sends the report through
 * FeedBackPresenter. start packs the target into intent extras, and parseIntent reads them back
 * into type, moment and uid. initViews then builds the header and the reason list and asks the
 * presenter for report types. Presenter results come back through success and error keyed by an
 * int code. The first fetched reason is preselected, a list tap replaces it, and onReport turns
 * the selection plus the typed text into a JSON request.
 */
package com.telradex.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.Moment
import com.telradex.extension.exception
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.mvp.contract.FeedBackContract
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.ReportTypeWrapper
import com.telradex.mvp.presenter.FeedBackPresenter
import com.telradex.view.adapter.ReportAdapter
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity(), SquareContract.View, FeedBackContract.View {
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onStateChange(state: State) {
    }

    // Code 1 is the outcome of a submitted report: its message is toasted and the screen closes.
    // Code 2 carries the list of report reasons.
    override fun success(type: Int, data: Any) {
        when (type) {
            1 -> {
                toast(data.toString())
                finish()
            }
            2 -> {
                // The first reason becomes the default selection, so a report can be sent without
                // tapping any item; an empty list leaves mReason null.
                val reportTypes = data as List<ReportTypeWrapper.ReportType>
                if (reportTypes.isNotEmpty()) {
                    mReason = reportTypes[0]
                    // reportReasons is the same list instance handed to ReportAdapter, so
                    // appending to it and notifying is enough to refresh the rows.
                    reportReasons.addAll(reportTypes)
                    (rcv_report_list.adapter as ReportAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    // Only codes 1 and 2 surface to the user; any other code is silently ignored.
    override fun error(type: Int, data: Any) {
        when (type) {
            1, 2 -> toast(data.toString())
        }
    }

    override fun parseIntent() {
        exception {
            // A missing "type" extra falls back to the world-moment case.
            type = intent.getIntExtra("type", TYPE_FROM_WORLD)
            if (type == TYPE_FROM_WORLD) {
                moment = Gson().fromJson(intent.getStringExtra("moment"), Moment::class.java)
            } else if (type == TYPE_FROM_MESSAGE) {
                uid = intent.getStringExtra("uid")
            }
        }
    }

    override fun initViews() {
        // Attaching first means the fetchReportTypes result below can reach success; onDestroy
        // detaches it again.
        feedBackPresenter.attachView(this)
        setupTitleBar()
        setupRcv()
        setupMomentData()
        //init report rcv
        feedBackPresenter.fetchReportTypes()
    }

    @SuppressLint("SetTextI18n")
    private fun setupMomentData() {
        when (type) {
            // The title names the moment's author, and the summary appends a media label to the
            // trimmed text.
            TYPE_FROM_WORLD ->{
                moment?.run {
                    tv_report_title.text = "举报" + name + "的秘圈"
                    tv_report_summary.text = name + ":" + generateSummary(this) + getDetailExt(this)
                }
            }
            TYPE_FROM_MESSAGE ->{
                // fetch user info from target uid.
                IMUserImp.fetchUserInformation(uid) { user ->
                    user?.run {
                        // The header is updated through runOnUiThread; a null user leaves it
                        // untouched.
                        runOnUiThread {
                            tv_report_title.text = "举报" + user.name
                            tv_report_summary.gone()
                        }
                    }
                }
            }
        }
    }

    private fun generateSummary(data: Moment): String {
        // A 50-character text becomes its first 40 characters plus "...", 43 in all; text of 40
        // characters or fewer is returned as is.
        return if (data.words.length > 40) {
            "" + data.words.substring(0, 40) + "..."
        } else {
            data.words
        }
    }

    private fun getDetailExt(data: Moment): String {
        // Type 5 wraps another moment stored as JSON in res_json, and its label is resolved
        // recursively. A type-5 moment whose res_json has type 3 yields "[视频]". A parse failure
        // yields "".
        return when (data.type) {
            2 -> "[图片]"
            3 -> "[视频]"
            4 -> "[外链转发]"
            5 -> {
                try {
                    Gson().fromJson(data.res_json, Moment::class.java)
                } catch (e: Exception) {
                    null
                }?.run {
                    getDetailExt(this)
                } ?: ""
            }
            else-> ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    // Backing list shared with ReportAdapter; filled only from the type-2 success callback.
    private val reportReasons = mutableListOf<ReportTypeWrapper.ReportType>()

    private fun setupRcv() {
        //init layout manager for rcv
        rcv_report_list.layoutManager = LinearLayoutManager(this)
        //init adapter for rcv
        rcv_report_list.adapter = ReportAdapter(this, reportReasons) {
            // Tapping a row replaces the current reason selection.
            mReason = it
        }

    }

    private fun setupTitleBar() {
        ctb_report.apply {
            setTitle(resources.getString(R.string.report))
            setTextColor(Color.parseColor("#333333"))
            setBackgroundColor(Color.parseColor("#ffffff"))
            addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                onBackPressed()
            })
        }
    }

    // type picks the branch in both setupMomentData and onReport; moment is used only for world
    // reports and uid only for message reports.
    var type = TYPE_FROM_WORLD
    var moment: Moment? = null
    var uid = ""
    var mReason: ReportTypeWrapper.ReportType? = null
    // Requires a selected reason, then builds JSON with mid or uid, the reason id and the text
    // from et_report. A world report with a null moment sends nothing and shows no message.
    fun onReport(view: View) {
        when (type) {
            TYPE_FROM_WORLD ->{
                moment?.run {
                    if (mReason == null) {
                        toast("举报分类未选择")
                        return
                    }
                    val map = Gson().toJson(
                            mapOf(
                                    "mid" to mid,
                                    "type" to mReason!!.report_type_id,
                                    "content" to getReportDetail()
                            )
                    )
                    // Code 2 marks a moment report, and code 3 below marks a user report.
                    feedBackPresenter.report(map, 2)
                }
            }
            TYPE_FROM_MESSAGE ->{
                if (mReason == null) {
                    toast("举报分类未选择")
                    return
                }
                val map = Gson().toJson(
                        mapOf(
                                "uid" to uid,
                                "type" to mReason!!.report_type_id,
                                "content" to getReportDetail()
                        )
                )
                feedBackPresenter.report(map, 3)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        feedBackPresenter.detachView()
    }

    private fun getReportDetail(): String {
        return et_report.text.toString()
    }

    // Created on first access, which happens in initViews.
    private val feedBackPresenter: FeedBackPresenter by lazy { FeedBackPresenter() }


    companion object {
        const val TYPE_FROM_WORLD = 1
        const val TYPE_FROM_MESSAGE = 2

        /**
         * show 2 scene
         * 1. from world moment
         * 2. from message
         */
        fun start(ctx: Context, moment: Moment?, type: Int, uid: String = "") {
            // The moment extra is written only when non-null, so parseIntent's Gson parse then
            // sees no string; uid is always written, defaulting to "".
            val intent = Intent(ctx, ReportActivity::class.java)
            if (moment != null)
                intent.putExtra("moment", Gson().toJson(moment))
            intent.putExtra("type", type)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }
}
