package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.CollectionWrapper
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.adapter.CollectionAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.include_rcv_wrap_content.*

/**
 * 我的收藏，滑到底部加载下一页
 */
class CollectionActivity : BaseActivity(), SquareContract.View {

    private val mList = ArrayList<CollectionWrapper.Collection>()
    private lateinit var mAdapter: CollectionAdapter
    private val squarePresenter by lazy { SquarePresenter() }
    private var isFetching = false
    private var hasMore = true
    private var isRefresh = true

    override fun getLayoutId(): Int = R.layout.include_rcv_wrap_content

    override fun initViews() {
        squarePresenter.attachView(this)
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("我的收藏")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        mAdapter = CollectionAdapter(this, mList)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) fetch(false)
            }
        })
    }

    override fun initData() {
        fetch(true)
    }

    private fun fetch(refresh: Boolean) {
        if (isFetching || (!refresh && !hasMore)) return
        isFetching = true
        isRefresh = refresh
        squarePresenter.fetchCollection(refresh)
    }

    override fun success(type: Int, data: Any) {
        if (type != TYPE_FETCH_COLLECTION) return
        @Suppress("UNCHECKED_CAST")
        val list = data as List<CollectionWrapper.Collection>
        runOnUiThread {
            if (isRefresh) mList.clear()
            mList.addAll(list)
            mAdapter.notifyDataSetChanged()
            isFetching = false
        }
    }

    override fun error(type: Int, data: Any) {
        if (type != TYPE_FETCH_COLLECTION) return
        runOnUiThread {
            // The presenter reports an empty page as an error, which ends the paging.
            hasMore = false
            isFetching = false
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onStateChange(state: State) {
    }

    override fun onDestroy() {
        squarePresenter.detachView()
        super.onDestroy()
    }

    companion object {
        /** Request code SquarePresenter.fetchCollection reports with. */
        private const val TYPE_FETCH_COLLECTION = 23

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CollectionActivity::class.java))
        }
    }
}
