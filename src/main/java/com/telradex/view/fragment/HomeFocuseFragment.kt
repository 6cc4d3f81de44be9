package com.telradex.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.Moment
import com.telradex.extension.dealSquareForOtherResult
import com.telradex.extension.gone
import com.telradex.extension.preDeal
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.LoadingCircleView
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.redux.reduce.MiQuanReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.TakePhotoActivity
import com.telradex.view.activity.general.media.TakeVideoActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.adapter.WorldAdapter
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.miquan.FriendCircleManager
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.fragment_home_focuse.*
import org.json.JSONObject

/**
 * 首页的动态列表页：type 1 关注（可切换子分类，显示发布进度），2 世界（推荐），3 热门
 */
class HomeFocuseFragment : BaseFragment(), SquareContract.View {

    var currentFragmentType = 1
    /** Sub type of the focus page, passed to fetchSquares; picked from popMenuList (index + 1). */
    var currentType = 1
    var hasChangeType = false
    val popMenuList = listOf("全部", "好友", "关注的人")

    val worldDatas = mutableListOf<Moment>()
    var worldAdapter: WorldAdapter? = null
    val worldPresenter: SquarePresenter by lazy(SquarePresenterFactory)
    var loadingCirlce: LoadingCircleView? = null
    var loadingControl: View? = null
    private var isRefresh = true
    private var forwardingMoment: Moment? = null

    override fun getLayoutRes(): Int = R.layout.fragment_home_focuse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentFragmentType = arguments?.getInt("type", 1) ?: 1
    }

    override fun initViews(view: View) {
        worldPresenter.attachView(this)
        loadingCirlce = lcv_home_focuse_loading
        loadingControl = ll_home_focuse_loading
        gone(ll_home_focuse_loading)

        rl_home_focuse_sub_type.visibility = if (currentFragmentType == 1) View.VISIBLE else View.GONE
        tv_home_focuse_sub_type.text = popMenuList[currentType - 1]
        rl_home_focuse_sub_type.setOnClickListener(PopMenuClickListener(rl_home_focuse_sub_type, tv_home_focuse_sub_type, this))

        worldAdapter = WorldAdapter(context, worldDatas, true, false, { moment, position -> forward(moment, position) },
                worldPresenter, rv_home_focuse, false, { uid -> worldPresenter.dismissSuggest(uid) })
        rv_home_focuse.layoutManager = LinearLayoutManager(context)
        rv_home_focuse.adapter = worldAdapter
        rv_home_focuse.addLoadViewCreator(object : CommonTextLoadView() {
            override fun doLoading() {
                fetch(false)
            }
        })
        srl_home_focuse.setOnRefreshListener { fetch(true) }
        iv_home_focuse_publish.setImageResource(R.drawable.home_btn_add)
        iv_home_focuse_publish.setOnClickListener { showPublishMenu() }

        CacheRestoreAction(context!!, this).invoke()
    }

    override fun initData() {
        fetch(true)
    }

    private fun fetch(refresh: Boolean) {
        isRefresh = refresh
        when (currentFragmentType) {
            1 -> worldPresenter.fetchSquares(currentType, refresh)
            2 -> worldPresenter.fetchRecommandMoments(refresh)
            else -> worldPresenter.fetchHotMoments(refresh)
        }
    }

    /** Moments of this page kept from the last start; null when nothing usable is stored. */
    fun getCacheSquares(): List<Moment>? = try {
        Gson().fromJson<List<Moment>>(Preferences.getString("squares_$currentFragmentType"), MomentListTypeToken().type)
    } catch (e: Exception) {
        null
    }

    private fun saveCacheSquares() {
        Preferences.saveString("squares_$currentFragmentType", Gson().toJson(worldDatas.take(20)))
    }

    private fun showPublishMenu() {
        val top = ActivityTaskStack.getTop() as Activity
        // Results go to the top activity (MainActivity), whose GeneralImp.dealActivityResult opens
        // the image editor or the publish screen.
        TelradexFunctionsDialog.init(top)
                .setColumnCount(4)
                .setImageSacle(0.5f)
                .addItem(R.drawable.text, "文字")
                .addItem(R.drawable.genaral_select_album, "相册")
                .addItem(R.drawable.genaral_select_camera, "拍照")
                .addItem(R.drawable.luxiang, "视频")
                .setOnItemClickListener { _, _, position, dialog ->
                    dialog.dismiss()
                    if (position == 0) {
                        GeneralImp.checkNoDraft(top) { PublishActivity.start(top, PublishActivity.TYPE_TEXT, ArrayList()) }
                        return@setOnItemClickListener
                    }
                    ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), object : BaseActivity.GrantedResult() {
                        override fun onGranted(context: Context) {
                            when (position) {
                                1 -> ImagePickerActivity.start(top, RequestCode.REQUEST_SELECT_IMIAGES, 9)
                                2 -> TakePhotoActivity.start(top, RequestCode.REQUEST_TAKE_PHOTO)
                                else -> TakeVideoActivity.start(top, RequestCode.REQUEST_TAKE_VIDEO_FOR_MIQUAN, true)
                            }
                        }
                    })
                }
                .show()
    }

    private fun forward(moment: Moment, position: Int) {
        forwardingMoment = moment
        // A forwarded moment carries its original in res_json; that one is sent.
        if (moment.type == 5) {
            val resJson = JSONObject(moment.res_json)
            if (resJson.has("is_del") && resJson.getInt("is_del") == 0) {
                forwardingMoment = Gson().fromJson(moment.res_json, Moment::class.java)
            } else {
                ActivityTaskStack.getTop().tips("提示", "说说已经被删除，无法转发")
                return
            }
        }
        val top = ActivityTaskStack.getTop() as Activity
        when (position) {
            0 -> ContactsQueryActivity.start(top, 0x01)
            1 -> TeamQueryActivity.start(top, 17)
        }
    }

    fun startCirlceAnimator(msg: String) {
        visible(ll_home_focuse_loading)
        tv_home_focuse_loading.text = msg
        lcv_home_focuse_loading.startAnimator()
    }

    fun stopCircleAnimator(msg: String) {
        tv_home_focuse_loading.text = msg
        lcv_home_focuse_loading.stopAnimator()
        gone(ll_home_focuse_loading)
    }

    /** A failed publish keeps the draft in FriendCircleManager, so it can be edited and sent again. */
    fun showPublishSquareWarning() {
        val ctx = context ?: return
        TelradexTextDialog.init(ctx).setDialogCenterText("动态发布失败，是否重新编辑?").setRightButton("重新编辑") { _, dialog ->
            dialog.dismiss()
            FriendCircleManager.hasDraft = true
            PublishActivity.start(ctx, PublishActivity.TYPE_TEXT, ArrayList())
        }.show()
    }

    override fun success(type: Int, data: Any) {
        activity?.runOnUiThread {
            when (type) {
                1, 24, 25 -> {
                    srl_home_focuse?.isRefreshing = false
                    rv_home_focuse?.onLoadComplete("", 0)
                    @Suppress("UNCHECKED_CAST")
                    (data as? MutableList<Moment>)?.preDeal {
                        if (isRefresh || hasChangeType) worldDatas.clear()
                        hasChangeType = false
                        worldDatas.addAll(it)
                        worldAdapter?.notifyDataSetChanged()
                        if (isRefresh) saveCacheSquares()
                    }
                }
                else -> dealSquareForOtherResult(type, data, worldDatas, worldAdapter!!) { t, d -> error(t, d) }
            }
        }
    }

    override fun error(type: Int, data: Any) {
        activity?.runOnUiThread {
            when (type) {
                1, 24, 25 -> {
                    srl_home_focuse?.isRefreshing = false
                    rv_home_focuse?.onLoadComplete(data.toString(), 0)
                    if (hasChangeType) {
                        hasChangeType = false
                        worldDatas.clear()
                        worldAdapter?.notifyDataSetChanged()
                    }
                }
                else -> context?.toast(data.toString())
            }
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // MainActivity hands every result to all its fragments; only the page on screen pays.
        if (requestCode == RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD && data != null && userVisibleHint && isVisible) {
            worldPresenter.payView(Preferences.getString("pay_view_mid") ?: "",
                    Preferences.getString("pay_view_money")?.toDouble() ?: 0.0, data.getStringExtra("password") ?: "", "")
        }
    }

    override fun onStateChange(state: State) {
        if (state is GenericState<*> && state.type == MiQuanReduce.ACTION_CHOOSE_USER_FOR_FORWARDING) {
            activity?.runOnUiThread { sendForwarding(state) }
            return
        }
        // Publishing progress and the new moment are shown on the focus page only.
        if (currentFragmentType != 1 || state !is CommonState<*>) return
        if (state.type == MiQuanReduce.ACTION_PUBLISH) {
            activity?.runOnUiThread(CommonStateRunnable(this, state))
        } else if (state.type == MiQuanReduce.ACTION_PUBLISH_TIPS) {
            @Suppress("UNCHECKED_CAST")
            val map = state.data as? HashMap<String, Any> ?: return
            activity?.runOnUiThread(if (map["type"] == FriendCircleManager.SUCCESS) StartCircleAnimatorRunnable(map, this) else StopCircleAnimatorRunnable(map, this))
        }
    }

    private fun sendForwarding(state: GenericState<*>) {
        val moment = forwardingMoment ?: return
        @Suppress("UNCHECKED_CAST")
        val map = state.data as Map<String, Any>
        try {
            MiQuanImp.realSendMiQuanToMessage(moment, map["ids"] as ArrayList<String>, if (map["type"] == "p2p") SessionTypeEnum.P2P else SessionTypeEnum.Team)
            ActivityTaskStack.getTop().toast("转发成功")
        } catch (e: Exception) {
            LogImp.logException(e)
            ActivityTaskStack.getTop().toast("转发失败")
        } finally {
            forwardingMoment = null
        }
    }

    override fun onDestroy() {
        worldPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun newInstance(type: Int): HomeFocuseFragment = HomeFocuseFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
