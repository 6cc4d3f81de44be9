/*
 * Shows one Moment at the top and, below it, a panel that switches between its award list and its
 * hot-comment list. SquarePresenter does the fetching and sending, and its results come back
 * through success and error, tagged with numeric type codes. The same type-code branches end
 * load-more paging and release the autoRefresh guard. Forwarding runs in steps: doShare opens a
 * contact or team picker, onActivityResult receives the chosen ids, and realForward sends the
 * stored forwardingMoment. Rewards run in steps too: showReward stores the amount and type, then a
 * password screen's result triggers sendSquareAward.
 */
package com.telradex.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.Moment
import com.telradex.extension.dealSquareForOtherResult
import com.telradex.extension.exception
import com.telradex.extension.gone
import com.telradex.extension.hideSoftInput
import com.telradex.extension.showParse
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.ScrollConflict
import com.telradex.library.telradexShareMenuView.TelradexShareMenuView
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareAward
import com.telradex.mvp.model.SquareHotCommentWrapper
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.general.PasswordPayInputActivity
import com.telradex.view.adapter.SquareAwardAdapter
import com.telradex.view.adapter.SquareHotComentAdapter
import com.telradex.view.adapter.WorldAdapter
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.dialog.TelradexRewardDialog
import com.telradex.view.widget.miquan.FriendCircleManager
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_squares_comment.*
import org.json.JSONObject

class SquaresCommentActivity: BaseActivity(), SquareContract.View {

    /**
     * Set by doShare and showShare, then read and cleared by realForward after a picker returns.
     * For type 5 moments it is replaced by the moment parsed from res_json.
     */
    var forwardingMoment: Moment?=null

    override fun onStateChange(state: State) {

    }

    companion object {
        /**
         * TYPE_AWARD and TYPE_COMMENT also act as 1-based positions in switchList when
         * modifyTextColor colors the tab labels.
         */
        const val TYPE_AWARD = 1
        const val TYPE_COMMENT = 2

        /**
         * The extra keys must match the ones parseIntent reads. bottomPanelType picks the panel
         * shown first and defaults to the award list.
         */
        fun start(ctx: Context, moment: Moment, needFocusFunction: Boolean, bottomPanelType: Int = TYPE_AWARD){
            Intent(ctx, SquaresCommentActivity::class.java)
                    .apply {
                        putExtra("moment", moment)
                        putExtra("needFocusFunction", needFocusFunction)
                        putExtra("bottomPanelType", bottomPanelType)
                        ctx.startActivity(this)
                    }
        }
    }

    var needFocusFunction = false
    private val commentPresenter : SquarePresenter by lazy { SquarePresenter() }

    /**
     * The as? cast gives null for a missing or wrongly typed extra, and mid then falls back to "".
     * needFocusFunction defaults to true only when the extra is absent.
     */
    override fun parseIntent() {
        exception {
            moment = intent.getSerializableExtra("moment") as? Moment
            mid = moment?.mid?:""
        }
        needFocusFunction = intent.getBooleanExtra("needFocusFunction", true)
        currentType = intent.getIntExtra("bottomPanelType", TYPE_AWARD)
    }

    override fun getLayoutId()= R.layout.activity_squares_comment
    var momentDatas = mutableListOf<Moment>()
    var moment:Moment?= null
    var momentAdapter : WorldAdapter?=null
    private val hotCommentSets = mutableListOf<SquareHotCommentWrapper.SquareComment>()
    private val awardsSets = mutableListOf<SquareAward>()
    /**
     * Created on first use, so it captures whatever mid holds at that moment.
     */
    private val hotCommentAdapter by lazy { SquareHotComentAdapter(this, hotCommentSets, mid, true, commentPresenter) }
    private val awardsAdapter by lazy { SquareAwardAdapter(this, awardsSets) }
    private var currentType = TYPE_AWARD
    private var awardType = TYPE_AWARD
    private var switchList = mutableListOf<TextView>()
    var mid = ""
    private var awardMoney = 0.0
    /**
     * Guards load-more so only one page fetch is in flight. It is set when a scroll triggers a
     * fetch and cleared by the 35, 40 and 41 branches of success and error.
     */
    private var autoRefresh : Boolean = false


    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun success(type: Int, data: Any) {
        when(type){
            // Hot-comment page: only comments whose cid is not yet listed are appended. Example:
            // listed cids {1,2} and incoming cids 2,3,3 give {2,3} minus {1,2} = {3}, and both
            // incoming items with cid 3 pass the filter.
            35 ->{
                (data as? MutableList<SquareHotCommentWrapper.SquareComment>)?.let { newSets->
                    val has = hotCommentSets.map { it.cid }.toSet()
                    newSets.map { it.cid }.toSet()
                            .minus(has)
                            .apply {
                                hotCommentSets.addAll(newSets.filter {
                                    this.contains(it.cid)
                                })
                                autoRefresh = false
                                // If the award tab is showing, the list is only updated in memory;
                                // modifyAdapter refreshes it when the user switches tabs.
                                if(currentType == TYPE_COMMENT) {
                                    hotCommentAdapter.notifyDataSetChanged()
                                    lrcv_sauqres_comment.onLoadComplete("", 0)
                                }
                            }

                }
            }
            8 ->{
                (data as? String)?.let {
                    // Expects "mid#cid". For example, "m1#12" removes cid 12; any other shape is
                    // ignored.
                    val ss = it.split("#")
                    if(ss.size==2)delMyComment(ss[0], ss[1].toInt())
                }
            }
            7 ->{
                (data as? SquareHotCommentWrapper.SquareComment)?.apply {
                    // A freshly posted comment goes to the top so it is visible at once.
                    hotCommentSets.add(0, this)
                    hotCommentAdapter.notifyItemInserted(0)
                }
            }
            41 ->{
                // Cleared before the cast, so paging is released even when data is not a list.
                autoRefresh = false
                (data as? MutableList<SquareAward>)?.let {
                    awardsSets.addAll(it)
                    awardsAdapter.notifyDataSetChanged()
                    lrcv_sauqres_comment.onLoadComplete("", 0)
                }

            }
            // An award just sent is put first, and the moment's award_number counter is bumped
            // locally so the header updates without a refetch.
            40 ->{
                (data as? SquareAward)?.let {
                    awardsSets.add(0, it)
                    awardsAdapter.notifyItemInserted(0)
                    moment?.apply {
                        this.award_number++
                        momentAdapter?.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // All other codes go to dealSquareForOtherResult, working on the single-item
                // momentDatas. Its failures are routed back into error.
                momentAdapter?.let { adapter ->
                    dealSquareForOtherResult(type, data, momentDatas, adapter){t, error->
                        this.error(t, error)
                    }
                }
            }
        }
    }

    /**
     * Removes the first comment with a matching cid and animates its removal; nothing happens when
     * none matches.
     */
    private fun delMyComment(mid: String, cid: Int) {
        val idx = hotCommentSets.indexOfFirst { it.cid == cid }
        if(idx!=-1) hotCommentSets.removeAt(idx).apply {
            hotCommentAdapter.notifyItemRemoved(idx)
        }
    }

    override fun error(type: Int, data: Any) {
        when(type){
            7 -> this.toast(data.toString())
            // Every paging-related failure ends the loading indicator and releases autoRefresh;
            // only a failed award (40) shows its message.
            35, 40, 41 -> {
                autoRefresh = false
                if(type == 40)
                    toast(data.toString())
                lrcv_sauqres_comment.onLoadComplete("", 0)
            }
        }
    }

    /**
     * initMoment must run first because it attaches the view to the presenter before initComment
     * and initAward fetch. modifyAdapter runs last, after initAward has filled switchList, so the
     * tab colors apply.
     */
    override fun initViews() {
        ctb_squares_comment.setTitle("秘圈正文")
        ctb_squares_comment.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() } )
        initMoment()
        initRcv()
        initComment()
        initAward()

        modifyAdapter()
    }

    private fun initRcv() {
        lrcv_sauqres_comment.layoutManager = LinearLayoutManager(this)

        // Only a default: modifyAdapter then sets the adapter that matches currentType.
        lrcv_sauqres_comment.adapter = awardsAdapter
    }

    fun onSwitchAward(view: View) {
        currentType = TYPE_AWARD
        modifyAdapter()

    }

    private fun modifyAdapter() {
        when(currentType){
            TYPE_AWARD ->{
                lrcv_sauqres_comment.adapter = awardsAdapter

                awardsAdapter.notifyDataSetChanged()
                // The callback fetches a further page (false, against true for the first load)
                // only when nothing is loading and more than one award is already listed.
                val scrollConflict = ScrollConflict(sv_square_moment, awardsSets, lrcv_sauqres_comment, {
                    if(!autoRefresh && awardsSets.size > 1){
                        autoRefresh = true
                        commentPresenter.fetchAwardList(mid, false)
                    }

                })
                scrollConflict.dealConflict()
            }
            TYPE_COMMENT ->{
                lrcv_sauqres_comment.adapter = hotCommentAdapter
                hotCommentAdapter.notifyDataSetChanged()


                // Same load-more rule as the award panel, applied to hot comments.
                val scrollConflict = ScrollConflict(sv_square_moment, hotCommentSets, lrcv_sauqres_comment, {
                    if(!autoRefresh && hotCommentSets.size > 1){
                        autoRefresh = true
                        commentPresenter.fetchSquaresOneComment(mid, false)
                    }


                })
                scrollConflict.dealConflict()
            }
        }
        modifyTextColor()
    }

    /**
     * The label at index i is dark when i + 1 equals currentType. For example, currentType 2
     * darkens tv_comment_switch at index 1 and greys tv_award_switch at index 0. The adding order
     * in initAward has to match.
     */
    private fun modifyTextColor() {
        switchList.forEachIndexed{ i, it->
            it.setTextColor(Color.parseColor(if (i + 1 == currentType) "#333333" else "#999999"))
        }
    }

    fun onSwitchComment(view: View) {
        currentType = TYPE_COMMENT
        modifyAdapter()

    }

    private fun initAward() {
        // The reward entry is hidden when the moment's uid matches the current account, compared
        // as strings.
        if(moment!=null)if(moment?.uid.equals(Preferences.userAccount.toString())){
            ll_reward_container.gone()
        }

        commentPresenter.fetchAwardList(mid, true)
        switchList.add(tv_award_switch)
        switchList.add(tv_comment_switch)

    }

    private fun initComment() {
        commentPresenter.fetchSquaresOneComment(mid, true)
    }

    private fun initMoment() {
        // The share callback from the moment row goes to doShare with the chosen position.
        momentAdapter = WorldAdapter(this, momentDatas, needFocusFunction, true, {it, pos->
            doShare(it, pos)
        }, commentPresenter
                , null, true, {

        })
        commentPresenter.attachView(this)
        prepareMomentView()
    }

    internal fun doShare(it: Moment, pos: Int) {
        forwardingMoment = it

        try {

            // A type 5 moment carries the moment it shares inside res_json, and that inner moment
            // is forwarded instead. It is forwarded only when is_del is present and equals 0;
            // otherwise a tip is shown and nothing opens.
            if(forwardingMoment!!
                            .type == 5){
                val resJson = forwardingMoment!!.res_json
                val obj = JSONObject(resJson)
                if (obj.has("is_del") && obj.getInt("is_del") == 0) {
                    forwardingMoment = Gson().fromJson(forwardingMoment!!.res_json, Moment::class.java)
                } else {
                    ActivityTaskStack.getTop().tips("提示", "说说已经被删除，无法转发")
                    return
                }
            }

            // Position 0 opens the contact picker with request code 1, and position 1 opens the
            // team picker with 17. Both return through onActivityResult.
            when(pos){
                0 ->{
                    ContactsQueryActivity.start(this, 1)
                }
                1 ->{//转群聊
                    TeamQueryActivity.start(this, 17)
                }
            }
        }catch (e: Exception){
            LogImp.logException(e)
            ActivityTaskStack.getTop().tips("提示", "说说分享失败")
        }
    }

    /**
     * Does nothing when moment is null; otherwise the moment list holds exactly this one item.
     */
    private fun prepareMomentView() {
        moment?.apply {
            rcv_square_comment.layoutManager = LinearLayoutManager(this@SquaresCommentActivity)
            rcv_square_comment.adapter = momentAdapter
            iv_parser_flag.showParse(this.is_thumbsup)
            momentDatas.add(this)
            momentAdapter?.notifyDataSetChanged()
        }
    }

    fun showShare(view: View) {
        moment?.apply {
            TelradexShareMenuView.attach(iv_share, 1.8f, true, TelradexShareMenuView.OnItemClickListener { tv, text ->
                if(MiQuanImp.isDel(this)) {
                    ActivityTaskStack.getTop().tips("提示", "说说已经被删除，无法转发")
                    return@OnItemClickListener
                }

                forwardingMoment = this as Moment

                // Friend and group choices reuse doShare. The third choice opens PublishActivity
                // with the moment serialized as JSON, and any other text is ignored.
                when(text){
                    "好友" ->{
                        this@SquaresCommentActivity.doShare(this, 0)
                    }
                    "群组" ->{
                        this@SquaresCommentActivity.doShare(this, 1)
                    }
                    "秘圈" ->{
                        PublishActivity.start(this@SquaresCommentActivity, PublishActivity.TYPE_SHARE_FROM_MIQUAN, null, Gson().toJson(this))
                    }
                    else -> {

                    }
                }
            })
        }
    }

    /**
     * Each mid keeps its own unsent draft: cancelling saves it, reopening restores it, and a
     * successful send clears it. Empty text is rejected before calling the presenter.
     */
    fun showComment(view: View) {
        TelradexEditDialog.init(this)
                .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                .setMaxLength(200)
                .setEditHintText("请输入评论内容")
                .setEditText(FriendCircleManager.getCacheCommentContentByTargetId(mid))
                .setCancel {FriendCircleManager.cacheCommentContent(mid, it)}
                .setRightButton("评论") { _, s, dialog ->
                    if(s.isEmpty()){
                        toast("评论内容不能为空")
                        return@setRightButton
                    }
                    commentPresenter.comment(mid, s, 0, 0)
                    ActivityTaskStack.getTop()?.hideSoftInput()
                    FriendCircleManager.cacheCommentContent(mid, "")
                    dialog.dismiss()
                }.show()
    }

    /**
     * Flips the like flag and icon straight away, then sends 5 to like or 6 to unlike for this
     * mid.
     */
    fun showParse(view: View) {
        moment?.apply {
            this.is_thumbsup = !this.is_thumbsup
            iv_parser_flag.showParse(this.is_thumbsup)

            val state = (if(this.is_thumbsup) 5 else 6)
            commentPresenter.parse(state, this@SquaresCommentActivity.mid)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 17){
            // The team picker's result counts as accepted only when resultCode equals the request
            // code 17, not RESULT_OK.
            if(resultCode == requestCode && data!=null){
                val ids = data.getStringArrayListExtra("EXTRA_RESULT_IDS")?: return
                realForward("team", ids)
            }
            return
        }
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK && data!=null){
                val ids = data.getStringArrayListExtra("EXTRA_CONTACTS_IDS") ?: return
                realForward("p2p", ids)
            }
            return
        }
        if(requestCode == RequestCode.REQUEST_GET_PAY_MONEY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The amount defaults to 0.00 when the extra is missing. This path sends award
                // type 0 with the returned message.
                val num = data.getDoubleExtra("money", 0.00)
                commentPresenter.sendSquareAward(mid, num, data.getStringExtra("password"), 0, data.getStringExtra("msg"))
            }
            return
        }
        if(requestCode == RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD){
            if(data!=null) {
                // The target mid and amount come from Preferences keys written elsewhere, not from
                // this screen. A missing amount becomes 0.0. Any non-null data triggers the call,
                // whatever the resultCode.
                commentPresenter.payView(Preferences.getString("pay_view_mid")?:"", Preferences.getString("pay_view_money")?.toDouble()?:0.0, data.getStringExtra("password"), "12")
            }
            return
        }
        if(requestCode == RequestCode.REQUEST_GET_PAY_AWARD_PASSWORD){
            if(data!=null) {
                // Uses the amount and type that showReward stored before opening the password
                // screen.
                commentPresenter.sendSquareAward(mid, awardMoney, data.getStringExtra("password"), awardType, "12")
            }
            return
        }
    }

    private fun realForward(type: String, it: ArrayList<String>) {
        // Only the exact string "p2p" selects P2P; any other value sends to teams.
        val sessionTypeEnum = if(type=="p2p") SessionTypeEnum.P2P else SessionTypeEnum.Team
        forwardingMoment?.apply {
            try{
                MiQuanImp.realSendMiQuanToMessage(this, it, sessionTypeEnum)
                ActivityTaskStack.getTop().toast("转发成功")
            }catch (e: Exception){
                LogImp.logException(e)
                ActivityTaskStack.getTop().toast("转发失败")
            }finally {
                // Cleared whether or not sending succeeded, so a later picker result cannot resend
                // the same moment. With no stored moment, nothing is sent.
                forwardingMoment = null
            }
        }
    }

    /**
     * The amount and type must be saved in fields, because the password activity's result reaches
     * onActivityResult separately and reads them there.
     */
    fun showReward(view: View) {
        TelradexRewardDialog(this)
                .setRewardClick { num, type, reWardDialog ->
                    awardMoney = num
                    awardType = type
                    reWardDialog.dismiss()
                    PasswordPayInputActivity.start(this, RequestCode.REQUEST_GET_PAY_AWARD_PASSWORD)
                }
                .show()
    }
}
