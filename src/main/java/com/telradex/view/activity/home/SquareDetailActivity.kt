/*
 * Shows a list of moments in one of four modes chosen by the "type" extra, and lets the user
 * forward a moment to friends or teams. start() packs the extras, parseIntent() reads them, and
 * initViews() attaches SquarePresenter, wires the recycler view and asks for the first page. The
 * presenter answers through success() and error(), which append to the datas list backing
 * WorldAdapter. Forwarding runs in three steps. Tapping share stores forwardingMoment and opens a
 * picker. onActivityResult() passes the picked ids to MiQuanActionCreator. A GenericState reaching
 * onStateChange() then sends the stored moment and clears it.
 */
package com.telradex.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.Moment
import com.telradex.data.entity.UserTeamModel
import com.telradex.extension.dealSquareForOtherResult
import com.telradex.extension.preDeal
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.recyclerView.refreshLoad.LoadRefreshRecyclerView
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.redux.action.MiQuanActionCreator
import com.telradex.redux.reduce.MiQuanReduce
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.contacts.query.ContactsQueryCompatActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.adapter.WorldAdapter
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.json.JSONObject

class SquareDetailActivity : BaseActivity(), SquareContract.View {
    companion object {
        const val TYPE_SEARCH_BY_LABEL = 1
        const val TYPE_PERSONAL_DETAIL = 2
        const val TYPE_PERSONAL_SQUARES = 3
        const val TYPE_SEARCH_BY_TPOIC = 4

        /**
         * Every extra is always written, with empty strings as defaults, so the string reads in
         * parseIntent find a value whenever the screen is opened through here.
         */
        fun start(ctx: Context, type: Int, key: String = "", uid: String = "", mid: String = "") {
            val intent = Intent(ctx, SquareDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("key", key)
            intent.putExtra("uid", uid)
            intent.putExtra("mid", mid)
            ctx.startActivity(intent)
        }
    }

    /**
     * Holds one pending forward between the share tap and the picker result; a second share tap
     * before that overwrites it.
     */
    private var forwardingMoment: Moment? = null
    /**
     * 2 is TYPE_PERSONAL_DETAIL; parseIntent replaces it, using the same fallback when the extra
     * is absent.
     */
    var currentType = 2
    private val squarePresenter: SquarePresenter by lazy { SquarePresenter() }
    /**
     * success() appends each loaded page here, and the same list is handed to
     * dealSquareForOtherResult for other result types.
     */
    private val datas = mutableListOf<Moment>()
    private var searchKey = ""
    private var uid = ""
    private var mid = ""
    private val squareAdapter: WorldAdapter by lazy {
        // Position 0 opens the contact picker and 1 the team picker; the numbers 3 and 17 passed
        // to them match the request codes onActivityResult handles.
        val adapter = WorldAdapter(this, datas, true, false, { moment, position ->
            run {
                forwardingMoment = moment
                try {
                    // A type-5 moment carries the original moment in res_json; that one is forwarded
                    if (moment.type == 5) {
                        val resJson = JSONObject(moment.res_json)
                        // The wrapped moment is forwarded only when res_json has is_del equal to
                        // 0; a missing key counts like a deleted one.
                        if (resJson.has("is_del") && resJson.getInt("is_del") == 0) {
                            forwardingMoment = Gson().fromJson<Moment>(moment.res_json, Moment::class.java)
                        } else {
                            ActivityTaskStack.getTop().tips("提示", "说说已经被删除，无法转发")
                            // Leaves only this lambda, so no picker is opened.
                            return@WorldAdapter
                        }
                    }
                    when (position) {
                        0 -> ContactsQueryCompatActivity.start(this, 3, false)
                        1 -> TeamQueryActivity.start(this, 17)
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                    ActivityTaskStack.getTop().tips("提示", "说说分享失败")
                }
            }
        }, squarePresenter, null, false,{

        })

        adapter
    }

    override fun success(type: Int, data: Any) {
        // Types 28, 30, 31 and 39 are list results: stop the load indicator, then append through
        // preDeal. Any other type goes to dealSquareForOtherResult, with error() as its failure
        // callback.
        when (type) {
            28,
            30,
            31,
            39 -> {
                findViewById<LoadRefreshRecyclerView>(R.id.wrv_square_detail).onLoadComplete(
                    "",
                    0
                )
                // A data value that is not a list gives null here, and nothing is appended.
                val moments = data as? MutableList<Moment>
                moments?.preDeal {
                    datas.addAll(it)
                    squareAdapter.notifyDataSetChanged()
                }
            }
            else -> {
                dealSquareForOtherResult(type, data, datas, squareAdapter) {
                    type,
                    data -> error(type, data)
                }
            }
        }
    }

    override fun error(type: Int, data: Any) {
        // Only the four list result types react; an error of any other type is dropped.
        when (type) {
            28,
            30,
            31,
            39 -> {
                findViewById<LoadRefreshRecyclerView>(R.id.wrv_square_detail).onLoadComplete(
                    "",
                    0
                )
                toast(data.toString())
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_square_detail

    override fun parseIntent() {
        with(intent) {
            currentType = getIntExtra("type", 2)
            searchKey = getStringExtra("key")
            uid = getStringExtra("uid")
            mid = getStringExtra("mid")
        }
    }

    override fun initViews() {
        setupTitle()
        squarePresenter.attachView(this)

        findViewById<LoadRefreshRecyclerView>(R.id.wrv_square_detail).apply {
            layoutManager = LinearLayoutManager(this@SquareDetailActivity)
            adapter = squareAdapter
            // Personal detail mode shows a single moment, so it gets no load-more view; the other
            // modes page by calling requestFetchSquares(false).
            if (currentType != TYPE_PERSONAL_DETAIL) {
                addLoadViewCreator(object : CommonTextLoadView() {
                    override fun doLoading() {
                        requestFetchSquares(false)
                    }
                })
            }
        }

        // The first load is a refresh; later pages come from the load view.
        requestFetchSquares(true)
    }

    private fun requestFetchSquares(isRefresh: Boolean) {
        // Label and topic search share searchSquare and differ only in the search type. Personal
        // detail ignores isRefresh. A type outside the four constants sends no request.
        when (currentType) {
            TYPE_SEARCH_BY_LABEL -> squarePresenter.searchSquare(searchKey, SquareContract.TYPE_SEARCH_MOMENT_BY_LABEL, isRefresh)
            TYPE_PERSONAL_DETAIL -> squarePresenter.fetchPersonalSquaresDetail(uid, mid)
            TYPE_PERSONAL_SQUARES -> squarePresenter.fetchPersonalSquares(uid, isRefresh)
            TYPE_SEARCH_BY_TPOIC -> squarePresenter.searchSquare(searchKey, SquareContract.TYPE_SEARCH_TOPIC, isRefresh)
        }
    }

    private fun setupTitle() {
        findViewById<CommonToolbar>(R.id.ctb_squares_detail).apply {
            setTitle(getCurrentTitle())
            addLeftIcon(
                1,
                R.drawable.ic_back,
                15,
                15,
                View.OnClickListener {
                    onBackPressed()
                }
            )
        }
    }

    private fun getCurrentTitle(): String {
        return if (currentType == TYPE_PERSONAL_DETAIL || currentType == TYPE_PERSONAL_SQUARES) "个人动态" else "详情"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super stops the presenter from calling back into a destroyed screen.
        squarePresenter.detachView()
    }

    override fun onStateChange(state: State) {
        when (state) {
            is GenericState<*> -> renderGeneral(state)
        }
    }

    private fun renderGeneral(state: GenericState<*>) {
        when (state.type) {
            MiQuanReduce.ACTION_CHOOSE_USER_FOR_FORWARDING -> {
                // The map is expected to carry "type" and "ids". "p2p" selects P2P, and any other
                // value, such as "team", selects Team.
                val map = state.data as Map<String, Any>

                val sessionType = if (map["type"] == "p2p") SessionTypeEnum.P2P else SessionTypeEnum.Team
                // With no pending moment the state is ignored, so a stray selection sends nothing.
                forwardingMoment?.let {
                    try {
                        MiQuanImp.realSendMiQuanToMessage(
                            it,
                            map["ids"] as ArrayList<String>,
                            sessionType
                        )
                        ActivityTaskStack.getTop().toast("转发成功")
                    } catch (e: Exception) {
                        LogImp.logException(e)
                        ActivityTaskStack.getTop().toast("转发失败")
                    } finally {
                        // Cleared on success and failure alike, so each picker result sends at
                        // most once.
                        forwardingMoment = null
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The mid and amount come from Preferences with fallbacks "" and 0.0; for example a stored
        // "12.5" becomes 12.5. Nothing is sent when no result intent came back.
        if (requestCode == RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD) {
            if (data != null) {
                squarePresenter.payView(
                    Preferences.getString("pay_view_mid") ?: "",
                    Preferences.getString("pay_view_money")?.toDouble() ?: 0.0,
                    data.getStringExtra("password"),
                    ""
                )
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Friends picked for forwarding
            (data?.getSerializableExtra(ContactsQueryCompatActivity.DATA_MODEL) as? ArrayList<UserTeamModel>)?.let {
                // Friends are reduced to their ids and tagged "p2p", which renderGeneral maps to a
                // P2P session.
                MiQuanActionCreator.chooseUserForForwarding(ArrayList(it.map { user -> user.id }), "p2p")
            }
        } else if (requestCode == 17 && resultCode == 17) {
            // Teams picked for forwarding
            data?.getStringArrayListExtra(
                "EXTRA_RESULT_IDS"
            )?.let {
                // Team ids arrive already as strings and are tagged "team", which renderGeneral
                // maps to a Team session.
                MiQuanActionCreator.chooseUserForForwarding(it, "team")
            }
        }
    }
}
