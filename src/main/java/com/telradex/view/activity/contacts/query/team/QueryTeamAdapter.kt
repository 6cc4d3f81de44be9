/*
 * Binds each Team to one row: avatar, name, member count, a strip of up to three member avatars
 * and, in multi-check mode, a check button. Checked state lives in mCheckedTeams, which init seeds
 * from teams whose id is in filter and which only toggleChecked changes, reporting each change to
 * the listener. In single mode a row click asks the listener to open that team's chat instead.
 * Member avatars load asynchronously through TeamImp and UserMainInfo, and a view tag keeps
 * results from an earlier bind out of a recycled row.
 */
package com.telradex.view.activity.contacts.query.team

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.design.widget.CheckableImageButton
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.circleView.CircleNavView
import com.netease.nimlib.sdk.team.model.Team

class QueryTeamAdapter(val context: Context, val data: ArrayList<Team>, val isMultiChecked: Boolean, val listener: OnTeamItemCheckedListener, val filter: ArrayList<String> = arrayListOf()) : CommonRecyclerAdapter<Team>(context, data) {

    /**
     * Teams currently checked, matched with `in` and remove, so it depends on Team equality;
     * convert reads it to restore each button after recycling.
     */
    private val mCheckedTeams = arrayListOf<Team>()

    /**
     * Runs once, with whatever data holds when the adapter is built, so teams added to data later
     * are never pre-checked from filter.
     */
    init {
        data.forEach {
            if (it.id in filter) {
                mCheckedTeams.add(it)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun convert(holder: CommonViewHolder, data: Team, position: Int) {
        holder.setImageUri(R.id.iv_team_avatar, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                Glide.with(context)
                        .load(OssImp.getCompableUrl(data.icon))
                        .error(R.drawable.avatar_default_team)
                        .into(view)
            }

        })
        holder.setText(R.id.tv_team_name, data.name)
        holder.setText(R.id.tv_team_member_count, "${data.memberCount}个群成员")

        val cnvMembers = holder.getView(R.id.cnv_member_avatar) as CircleNavView
        setupCnvMembers(cnvMembers, data)

        holder.setViewVisibility(R.id.btn_checked, if (isMultiChecked) View.VISIBLE else View.GONE)
        val btnChecked = holder.getView(R.id.btn_checked) as CheckableImageButton
        // Rows are recycled, so check state is restored from mCheckedTeams on every bind instead
        // of being kept in the button.
        btnChecked.isChecked = data in mCheckedTeams
        btnChecked.setOnClickListener {
            toggleChecked(btnChecked, data)
        }

        // In multi-check mode a row click behaves like a click on the button; otherwise it only
        // passes the team id to onSendTeamChat.
        holder.setOnItemClickListener {
            if (isMultiChecked) {
                toggleChecked(btnChecked, data)
            } else {
                listener.onSendTeamChat(data.id)
            }
        }
    }

    /**
     * Uses the button's current state as the source of truth: a checked team becomes unchecked, is
     * removed and is reported through onMemberRemoved; otherwise it is added and reported through
     * onMemberChecked, keeping the button and mCheckedTeams in step.
     */
    @SuppressLint("RestrictedApi")
    private fun toggleChecked(btnChecked: CheckableImageButton, team: Team) {
        if (btnChecked.isChecked) {
            btnChecked.isChecked = false
            mCheckedTeams.remove(team)
            listener.onMemberRemoved(team)
        } else {
            btnChecked.isChecked = true
            mCheckedTeams.add(team)
            listener.onMemberChecked(team)
        }
    }

    private fun setupCnvMembers(cnvMembers: CircleNavView, team: Team) {
        // Caps the strip at three, so memberCount 5 gives maxCount 3 and memberCount 2 gives 2.
        val maxCount = if (team.memberCount < 3) team.memberCount else 3

        val ellipsisView = RoundCornerButton(context)
        ellipsisView.gravity = Gravity.CENTER
        ellipsisView.setBackgroundColorResource(R.color.green)
        ellipsisView.setTextColor(Color.WHITE)
        ellipsisView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        // Counts members beyond the strip, so 5 members give "+2", while 3 or fewer give 0 and
        // hide the label.
        val ellipsisCount = team.memberCount - maxCount
        ellipsisView.visibility = if (ellipsisCount == 0) View.GONE else View.VISIBLE
        ellipsisView.text = "+$ellipsisCount"

        cnvMembers.imageSize = 30
        cnvMembers.setLeftOffset(3)
        cnvMembers.setMaxCount(maxCount)
        cnvMembers.setImageBorder(1, Color.WHITE)
        cnvMembers.setEllipsisView(ellipsisView, false, null)
        // Removes avatars left from an earlier bind of this recycled view before new ones arrive.
        cnvMembers.clear()

        val avatars = arrayListOf<String>()
        // Each bind tags the view with a new list, so a callback from an earlier bind finds a
        // different tag and does not draw into the reused view.
        cnvMembers.setTag(R.id.cnv_member_avatar, avatars)
        TeamImp.queryMemberList(team.id) { fail, teamMembers ->
            if (teamMembers != null) {
                teamMembers.filter { teamMembers.indexOf(it) <= maxCount }
                        .forEach {
                            // Avatars are appended in the order their callbacks complete, not in
                            // member order.
                            UserMainInfo.fetchAvatar(it.account) { fail, avatar ->
                                avatars.add(avatar ?: "")
                                // show the avatars once enough of them have been fetched
                                if (avatars.size == maxCount && cnvMembers.getTag(R.id.cnv_member_avatar) === avatars) {
                                    // Draws the whole batch at once, and only when the list size
                                    // reaches maxCount exactly.
                                    cnvMembers.addImageItems(avatars, object : CircleNavView.ImageLoader {
                                        override fun displayImage(context: Context, t: String, image: CircleImageView) {
                                            Glide.with(context)
                                                    .load(t)
                                                    .into(image as ImageView)
                                        }

                                    })
                                }
                            }
                        }
            }
        }
    }

    /**
     * Every row uses the same layout, whatever the team or position.
     */
    override fun getLayoutRes(t: Team?, position: Int): Int {
        return R.layout.item_team_category
    }
}
