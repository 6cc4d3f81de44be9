/*
 * Shows the users who trust the current user as a swipeable card stack, alongside a horizontal row
 * of discovery menu entries and a search button. The presenter fetches the list and calls
 * showTrustMe, which stores it in tempTrustList and then copies it into trustMeList, the list
 * shared by the adapter and the swipe callback. When the stack is swiped empty, it is refilled
 * from tempTrustList. The location and call buttons act on the first user in trustMeList. The
 * location result comes back through onStateChange. initViews attaches the presenter and onDestroy
 * detaches it.
 */
package com.telradex.view.fragment

import android.app.Activity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.entity.MIMUser
import com.telradex.data.entity.ProfileMenuItem
import com.telradex.data.entity.User
import com.telradex.extension.tips
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.library.swipecard.CardItemTouchHelperCallback
import com.telradex.library.swipecard.CardLayoutManager
import com.telradex.library.swipecard.OnSwipeListener
import com.telradex.mvp.contract.WhiteListContract
import com.telradex.mvp.presenter.WhiteListPresenter
import com.telradex.redux.action.WhiteListActionCreator
import com.telradex.redux.reduce.WhiteListReduce
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.find.KeySearchActivity
import com.telradex.view.activity.find.MapActivity
import com.telradex.view.adapter.FindAdapter
import com.telradex.view.adapter.WhitListAdapter
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexAVChatDialog

class TrustMeFragment : BaseFragment(), WhiteListContract.View {

    override fun getLayoutRes(): Int = R.layout.fragment_trustme

    /**
     * Holds the last non-empty list from the presenter and is never consumed by swiping, so it is
     * the source used to refill the stack.
     */
    var tempTrustList = mutableListOf<User>()

    /**
     * Backs both WhitListAdapter and CardItemTouchHelperCallback, so both see the same cards;
     * index 0 is read as the current user.
     */
    var trustMeList = mutableListOf<User>()

    val trustMePresenter: WhiteListPresenter by lazy {
        WhiteListPresenter()
    }

    override fun initViews(view: View) {
        trustMePresenter.attachView(this)

        // 发现: map, news, translation, AR and the game (FindAdapter's five positions), and the search
        view.findViewById<RecyclerView>(R.id.rv_find_menus).let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
            // Each item's id is its position, 0 to 4, in this list.
            rv.adapter = FindAdapter(rv.context, mutableListOf("地图", "资讯", "翻译", "AR", "游戏")
                    .mapIndexed { i, name -> ProfileMenuItem(i, name, R.drawable.find_menu_item) }.toMutableList())
        }
        view.findViewById<ImageView>(R.id.iv_find_search).setOnClickListener { KeySearchActivity.start(it.context) }

        view.findViewById<ImageView>(R.id.iv_fragment_trust_me_show_location).let { im ->
            im.setOnClickListener {

                // The guard checks tempTrustList, but the user is read from trustMeList.
                if (tempTrustList.size > 0) {
                    val user = trustMeList[0]
                    // This only dispatches the request. The map is opened later in
                    // renderGeneralState when the ACTION_GET_TRUST_ME_LOCATION state arrives.
                    WhiteListActionCreator.getTrustMeLocation(user.uid.toString())
                }
            }
        }

        view.findViewById<ImageView>(R.id.iv_trust_me_audio_call).let { im ->
            im.setOnClickListener {

                if (tempTrustList.size > 0) {
                    val user = trustMeList[0]
                    // The call needs the IM record, not the list entry. If the lookup returns
                    // null, no dialog opens.
                    IMUserImp.fetchUserInformation(user.uid.toString()) { data ->
                        data?.let {
                            whiteCall(it, TelradexAVChatDialog.Type.P2P_AUDIO)
                        }
                    }
                }
            }
        }

        view.findViewById<ImageView>(R.id.iv_trust_me_video_call).let { im ->
            im.setOnClickListener {

                if (tempTrustList.size > 0) {
                    val user = trustMeList[0]
                    IMUserImp.fetchUserInformation(user.uid.toString()) { data ->
                        data?.let {
                            whiteCall(it, TelradexAVChatDialog.Type.P2P_VIDEO)
                        }
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_trustMe).let { rv ->

            rv.itemAnimator = DefaultItemAnimator()

            rv.adapter = WhitListAdapter(rv.context, trustMeList)

            // Gets the same list instance as the adapter, so both work on one set of cards.
            val callback = CardItemTouchHelperCallback(rv.adapter, trustMeList)
            callback.setOnSwipedListener(object : OnSwipeListener<User> {
                // When the callback reports the stack is cleared, prepareData appends
                // tempTrustList again, so the cards cycle instead of running out.
                override fun onSwipedClear() {
                    prepareData()
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, t: User, direction: Int) {
                }

                override fun onSwiping(viewHolder: RecyclerView.ViewHolder, ratio: Float, direction: Int) {
                }
            })

            val touchHelper = ItemTouchHelper(callback)
            // CardLayoutManager is given the touch helper before the helper is attached to the
            // RecyclerView.
            val layoutManager = CardLayoutManager(rv, touchHelper)
            rv.layoutManager = layoutManager
            touchHelper.attachToRecyclerView(rv)
        }

        // Requested last, after the adapter and swipe callback exist, because showTrustMe notifies
        // that adapter.
        trustMePresenter.fetchTrustMe()
    }

    internal fun whiteCall(user: MIMUser, type: TelradexAVChatDialog.Type) {
        // The dialog is built on the activity at the top of ActivityTaskStack, not on this
        // fragment's activity.
        val top = ActivityTaskStack.getTop()
        var dialog = TelradexAVChatDialog.init(top, type)
                .setTitle(UserMainInfo.fetchNameLocal(user.account))
                .addUserAvatars(UserMainInfo.fetchAvatarLocal(user.account))
                .setTargetId(user.account)
        dialog.show()

    }


    override fun showTrustMe(users: List<User>) {
        // An empty result only reveals the empty-state view. It leaves both lists and the card
        // stack as they were.
        if (users.isNotEmpty()) {
            tempTrustList.clear()
            trustMeList.clear()
            tempTrustList.addAll(users)
            requireView().findViewById<RecyclerView>(R.id.rv_trustMe).run {
                // Runs after both lists are cleared, so the stack is first shown empty before
                // prepareData refills it.
                adapter.notifyDataSetChanged()
                // Consume touches while only one user is in the list
                setOnTouchListener { _, _ ->
                    tempTrustList.size == 1
                }
                prepareData()
            }

        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_white_empty).run {
                visibility = View.VISIBLE
                Glide.with(this@TrustMeFragment).load(R.drawable.empty_trust_me).asBitmap().into(requireView().findViewById<ImageView>(R.id.iv_white_empty))
            }
        }

    }

    private fun prepareData() {
        // This appends rather than replaces. The caller must clear trustMeList first, as
        // showTrustMe does, or the users are doubled.
        trustMeList.addAll(tempTrustList)
        requireView().findViewById<RecyclerView>(R.id.rv_trustMe).run {
            adapter.notifyDataSetChanged()
        }
    }

    override fun showMeTrust(users: List<User>) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun error(type: Int, data: Any) {
    }

    override fun success(type: Int, data: Any) {
    }

    override fun result(type: Int, resultCode: Int, msg: String) {
    }


    /**
     * Only GenericState is handled. Any other State is ignored.
     */
    override fun onStateChange(state: State) {
        when (state) {
            is GenericState<*> -> renderGeneralState(state)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trustMePresenter.detachView()
    }

    private fun renderGeneralState(state: GenericState<*>) {
        when (state.type) {
            WhiteListReduce.ACTION_GET_TRUST_ME_LOCATION -> {
                requireView().findViewById<RecyclerView>(R.id.rv_trustMe)!!.run {
                    // Posting to the RecyclerView defers the work to the UI thread after the state
                    // change is handled.
                    post {
                        if (state.result == State.RESULT_SUCCESS) {
                            // A successful result must be a map containing both "lat" and "lon".
                            // If either is missing, the !! throws.
                            val data = state.data as Map<String, Double>
                            MapActivity.start(this@TrustMeFragment.context!!, "location", data["lat"]!!, data["lon"]!!, "")
                        } else {
                            // Any non-success result is shown as the other user not having granted
                            // location permission.
                            tips(this@TrustMeFragment.context as Activity, "提示", "对方未授予位置权限")
                        }
                    }
                }
            }
        }
    }

}
