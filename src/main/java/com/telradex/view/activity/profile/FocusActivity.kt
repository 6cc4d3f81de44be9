/*
 * Shows a paged list of either the users an account follows or its followers, chosen by the "type"
 * extra. initViews builds the toolbar and list, attaches this activity to SquarePresenter and asks
 * for page 1. Presenter results with code 13 or 22 append users and advance the page, and any
 * result for those codes ends the load indicator. Follow and unfollow taps in the adapter go back
 * to the presenter. The presenter is detached in onDestroy.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.User
import com.telradex.extension.toast
import com.telradex.library.recyclerView.refreshLoad.LoadRefreshRecyclerView
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.adapter.FocusAdapter
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar

class FocusActivity : BaseActivity(), SquareContract.View {

    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    /**
     * Each successful page adds one to page, so after page 1 loads, the next load-more asks for
     * page 2. If the data is not a user list, the method returns before the load indicator is
     * ended.
     */
    override fun success(type: Int, data: Any) {
        when (type) {
            13, 22 -> {
                val users = data as? List<User> ?: return
                page++
                dataSets.addAll(users)

                focusAdapter.notifyDataSetChanged()
                findViewById<LoadRefreshRecyclerView>(R.id.rcv_focus).onLoadComplete("", 0L)
            }
        }
    }

    /**
     * page is left unchanged, so the next load-more asks for the same page again.
     */
    override fun error(type: Int, data: Any) {
        when (type) {
            13, 22 -> {
                findViewById<LoadRefreshRecyclerView>(R.id.rcv_focus).onLoadComplete("", 0L)
                toast(data.toString())
            }
        }
    }

    companion object {
        const val TYPE_I_FOCUS = "TYPE_I_FOCUS"
        const val TYPE_FOCUS_ME = "TYPE_FOCUS_ME"

        fun start(ctx: Context, type: String = TYPE_I_FOCUS, uid: Int) {
            val intent = Intent(ctx, FocusActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_focus

    override fun onStateChange(state: State) {

    }

    override fun parseIntent() {
        // uid is -1 when the extra is absent.
        type = intent.getStringExtra("type")
        uid = intent.getIntExtra("uid", -1)
    }


    /**
     * Read by the lazily built adapter, which keeps the value type holds when the adapter is first
     * used.
     */
    var type = TYPE_I_FOCUS
    private var dataSets = mutableListOf<User>()
    private var uid = -1
    private val focusPresenter by lazy { SquarePresenter() }
    private var page = 1
    private val focusAdapter by lazy {
        // A callback code of -1 unfollows the tapped user and 1 follows them; other codes do
        // nothing.
        FocusAdapter(this, dataSets, type, { type1, data, _ ->
            when (type1) {
                -1 -> {
                    focusPresenter.focus(SquareContract.TYPE_DEL_FOCUS, data.uid)
                }
                1 -> {
                    focusPresenter.focus(SquareContract.TYPE_ADD_FOCUS, data.uid)
                }
            }

        })
    }

    override fun initViews() {
        setupTitleBar()
        setupRcv()
        focusPresenter.attachView(this)
        fetchData(true)
    }

    private fun fetchData(isClean: Boolean) {
        // Only the page counter is reset here; a type matching neither constant requests nothing.
        if (isClean) page = 1
        when (type) {
            TYPE_FOCUS_ME -> focusPresenter.fetchFollower(uid, page)
            TYPE_I_FOCUS -> focusPresenter.focus(SquareContract.TYPE_FETCH_FOCUS, page, uid)
        }
    }

    private fun setupRcv() {
        val rcvFocus = findViewById<LoadRefreshRecyclerView>(R.id.rcv_focus).apply {
            layoutManager = LinearLayoutManager(this@FocusActivity)
            adapter = focusAdapter
        }
        rcvFocus.addLoadViewCreator(object : CommonTextLoadView() {
            override fun doLoading() {
                // Load-more continues from the current page counter.
                fetchData(false)
            }
        })

        // Each list type gets its own empty-state layout; any other type gets none.
        val emptyDataView = when (type) {
            TYPE_FOCUS_ME ->
                LayoutInflater.from(this).inflate(R.layout.empty_fensi_layout,
                        rcvFocus, false)
            TYPE_I_FOCUS ->
                LayoutInflater.from(this).inflate(R.layout.empty_null_layout,
                        rcvFocus, false)
            else -> null
        }
        if (emptyDataView == null) return
        rcvFocus.addEmptyDataView(emptyDataView)
    }

    private fun setupTitleBar() {
        val titleBar = findViewById<CommonToolbar>(R.id.ctb_focus).apply {
            setTitle(if (type == TYPE_I_FOCUS) "我的关注" else "我的粉丝")
            setTextColor(Color.parseColor("#333333"))
            setBackgroundColor(Color.parseColor("#ffffff"))
            addLeftIcon(1, R.drawable.ic_back,
                    15, 15, View.OnClickListener {
                onBackPressed()
            })
        }
    }

    override fun onDestroy() {
        // The presenter is detached only after the base class has finished destroying the
        // activity.
        super.onDestroy()
        focusPresenter.detachView()
    }

}
