/*
 * Shows the current user's teams in a RecyclerView and passes the check mode, listener and filter
 * through to QueryTeamAdapter. initViews builds the list while it is still empty. initData then
 * fetches the teams and rebuilds the adapter once they arrive, so filter pre-checking sees the
 * loaded data. A member-change state event redraws every row.
 */
package com.telradex.view.activity.contacts.query.team

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.redux.state.CommonState
import com.netease.nimlib.sdk.team.model.Team
import kotlinx.android.synthetic.main.include_rcv_match_parent.*

@SuppressLint("ValidFragment")
class QueryTeamFragment(val isMultiChecked: Boolean, val listener: OnTeamItemCheckedListener, val filter: ArrayList<String> = arrayListOf()) : BaseFragment() {

    // Passed to each adapter as its data list; only initData fills it.
    private val mTeams = arrayListOf<Team>()

    private lateinit var mAdapter: QueryTeamAdapter

    override fun getLayoutRes(): Int {
        return R.layout.include_rcv_match_parent
    }

    override fun initViews(view: View) {
        setupRcv()
    }

    private fun setupRcv() {
        with(mRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Replaces any earlier adapter and drops its checked set; the new adapter seeds its
            // checked set again from filter.
            mAdapter = QueryTeamAdapter(context, mTeams, isMultiChecked, listener, filter)
            adapter = mAdapter

            val emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view, mRecyclerView, false)
            val headerView = emptyView.findViewById(R.id.iv_empty_data) as ImageView
            Glide.with(this@QueryTeamFragment)
                    .load(R.drawable.empty_data_all_contacts)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(headerView)

            addEmptyDataView(emptyView)
        }
    }

    override fun initData() {
        // Teams are added only when the code is CODE_0200 and the list is non-null; any other
        // result leaves the list empty.
        TeamImp.queryTeamList { code, teams ->
            if (code == ServerCodeType.CODE_0200 && teams != null) {
                mTeams.addAll(teams)
                // Posted to the view so the rebuild runs on the main thread, creating a new
                // adapter whose init can pre-check from the loaded teams.
                mRecyclerView.post { setupRcv() }
            }
        }
    }

    override fun onStateChange(state: State) {
        when (state) {
            is CommonState<*> -> {
                // Only ACTION_TEAM_MEMBER_CHANGED is handled; it rebinds all rows, which also
                // queries member avatars again.
                when (state.type) {
                    "ACTION_TEAM_MEMBER_CHANGED" -> mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
