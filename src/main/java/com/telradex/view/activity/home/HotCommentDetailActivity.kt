/*
 * Shows one comment's author, time, text and praise state at the top and lists its replies below.
 * start packs the comment, mid, uid and praise flag into intent extras, which parseIntent reads
 * back before initViews runs. initViews fills the header, attaches the presenter and requests the
 * first page of replies. Presenter results come back through success and error, keyed by type
 * code: 36 merges a page of replies, 7 puts a new reply first and 8 removes one. cid is read from
 * the passed comment and is used by every fetch, praise and reply request.
 */
package com.telradex.view.activity.home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.android.IBaseView
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.extension.hideSoftInput
import com.telradex.extension.showParse
import com.telradex.extension.toast
import com.telradex.library.ScrollConflict
import com.telradex.library.recyclerView.refreshLoad.LoadRefreshRecyclerView
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareHotCommentWrapper
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.adapter.SquareHotComentAdapter
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.miquan.FriendCircleManager
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_hot_comment_detail.*

class HotCommentDetailActivity : BaseActivity(), SquareContract.View {

    companion object {
        /**
         * The extra keys must match the keys parseIntent reads; the comment goes in as a
         * Serializable extra.
         */
        fun start(ctx: Context, comment: SquareHotCommentWrapper.SquareComment, mid: String, uid: String, hasParsed: Boolean) {
            val intent = Intent(ctx, HotCommentDetailActivity::class.java)
            intent.putExtra("comment", comment)
            intent.putExtra("mid", mid)
            intent.putExtra("uid", uid)
            intent.putExtra("hasParsed", hasParsed)
            ctx.startActivity(intent)
        }
    }

    /**
     * 参数
     */
    var comment: SquareHotCommentWrapper.SquareComment? = null
    // Attached to this activity in initCommentView, before any request is sent.
    val commentPresenter: SquarePresenter by lazy { SquarePresenter() }
    var mid: String = ""
    // Set from the passed comment's cid in initCommentView. That runs before initSecondCommentView
    // sends its first fetch.
    var cid: String = ""
    var uid: String = ""
    var hasParsed = false

    /**
     * 数据
     */
    private val comments: MutableList<SquareHotCommentWrapper.SquareComment> = mutableListOf()
    // Being lazy, the adapter reads mid on first use in initSecondCommentView, after parseIntent
    // has set it, rather than the empty initial value.
    private val commentAdapter: SquareHotComentAdapter by lazy { SquareHotComentAdapter(this, comments, mid, false, commentPresenter) }
    // True while a next-page request is pending; success and error for type 36 set it back to
    // false.
    var autoRefresh = false

    override fun getLayoutId() = R.layout.activity_hot_comment_detail

    override fun parseIntent() {
        val intent = intent
        // If the cast fails, comment stays null and the header fields are left unfilled.
        exception {
            comment = intent.getSerializableExtra("comment") as SquareHotCommentWrapper.SquareComment?
        }
        mid = intent.getStringExtra("mid")
        uid = intent.getStringExtra("uid")
        hasParsed = intent.getBooleanExtra("hasParsed", false)
    }

    override fun onStateChange(state: State) {
    }

    override fun initViews() {
        findViewById<CommonToolbar>(R.id.ctb_comment_detail).run {
            setTitle("评论详情")
            addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
        }
        // Must run first: it attaches the presenter and sets cid, which the fetches in
        // initSecondCommentView use.
        initCommentView()
        initSecondCommentView()
    }

    private fun initSecondCommentView() {
        findViewById<LoadRefreshRecyclerView>(R.id.lrv_detail).run {
            layoutManager = LinearLayoutManager(this@HotCommentDetailActivity)
            adapter = commentAdapter
        }
        // The callback asks for another page with false only when no request is pending and more
        // than one reply is listed. The first load below passes true instead.
        ScrollConflict(sv, comments, lrv_detail) {
            if (!autoRefresh && comments.size > 1) {
                autoRefresh = true
                commentPresenter.fetchSquaresSecondComment(mid, cid, false)
            }
        }.dealConflict()
        commentPresenter.fetchSquaresSecondComment(mid, cid, true)
    }

    private fun initCommentView() {
        commentPresenter.attachView(this)
        comment?.let { it ->
            tv_detail_name.text = it.localName
            tv_detail_date.text = it.localCommentTime
            tv_detail_content.text = it.comment
            Glide.with(this)
                    .load(it.localAvatar)
                    .into(civ_detail_header)
            cid = it.cid.toString()
        }
        iv_sub_parse_flag.showParse(hasParsed)
    }

    override fun success(type: Int, data: Any) {
        when (type) {
            // second-level comments loaded
            36 -> {
                val list: List<SquareHotCommentWrapper.SquareComment>? = data as? List<SquareHotCommentWrapper.SquareComment>
                list?.let { list ->
                    autoRefresh = false
                    // Only replies whose cid is not listed yet are appended. For example, existing
                    // cids {1, 2} and incoming {2, 3} append only cid 3.
                    val ids = comments.map { it.cid }.toSet()
                    val apandIds = list.map { it.cid }.toSet().minus(ids)
                    this@HotCommentDetailActivity.comments.addAll(list.filter { apandIds.contains(it.cid) })
                    commentAdapter.notifyDataSetChanged()
                    // Ends the list's loading state whether or not anything new was added.
                    lrv_detail.onLoadComplete("", 0)
                }
            }
            // comment added
            7 -> {
                val comment = data as? SquareHotCommentWrapper.SquareComment
                comment?.let { it ->
                    comments.add(0, it)
                    commentAdapter.notifyItemInserted(0)
                }
            }
            // comment deleted, data is "mid#cid"
            8 -> {
                val s = data as? String
                // For example, "m1#42" removes the reply with cid 42. Strings that do not split
                // into exactly two parts are ignored.
                val params = s?.split("#")
                if (params != null && params.size == 2) {
                    delMyComment(params[0], params[1].toInt())
                }
            }
        }
    }

    private fun delMyComment(mid: String, cid: Int) {
        // Only the first reply with a matching cid is removed; if none matches, the list is left
        // unchanged.
        val index = comments.indexOfFirst { it.cid == cid }
        if (index != -1) {
            comments.removeAt(index)
            commentAdapter.notifyItemRemoved(index)
        }
    }

    override fun error(type: Int, data: Any) {
        when (type) {
            36 -> {
                // Clearing the flag lets the next scroll try again after a failed page.
                autoRefresh = false
                lrv_detail.onLoadComplete("", 0)
            }
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    fun showParser(view: View) {
        // The flag and icon are flipped at once, before the presenter reports any result.
        hasParsed = !hasParsed
        // 37 = praise, 38 = cancel praise
        commentPresenter.parseComment(if (hasParsed) SquareContract.TYPE_PARSE_COMMENT_UP else SquareContract.TYPE_PARSE_COMMENT_DOWN, mid, cid.toInt())
        iv_sub_parse_flag.showParse(hasParsed)
    }

    fun showComment(view: View) {
        TelradexEditDialog.init(this)
                .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                .setMaxLength(200)
                .setEditHintText("请输入评论内容")
                .setCancel {
                    // A cancelled draft is kept under mid and cid joined as text. For example, mid
                    // "10" and cid "5" give the key "105", and the draft is reloaded the next time
                    // the dialog opens.
                    FriendCircleManager.cacheCommentContent(mid + cid, it)
                }
                .setEditText(FriendCircleManager.getCacheCommentContentByTargetId(mid + cid))
                .setRightButton("评论") { _, input, dialog ->
                    if (input.isEmpty()) {
                        toast("评论内容不能为空")
                    } else {
                        // After the request is sent, the cached draft is cleared; the new reply
                        // arrives through success with type 7.
                        commentPresenter.comment(mid, input, uid.toInt(), cid.toInt())
                        ActivityTaskStack.getTop()?.hideSoftInput()
                        FriendCircleManager.cacheCommentContent(mid + cid, "")
                        dialog.dismiss()
                    }
                }
                .show()
    }
}
