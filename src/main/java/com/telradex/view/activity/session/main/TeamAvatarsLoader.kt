/*
 * Callback that takes a team id and its member list and loads up to six member avatars into the
 * team avatar circle. Each avatar is fetched separately, and every URL goes into one shared list.
 * Once the list holds the expected count, it is handed to the CircleNavView.
 */
package com.telradex.view.activity.session.main

import android.view.View
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleNavView
import com.netease.nimlib.sdk.team.model.TeamMember
import android.widget.ImageView

class TeamAvatarsLoader(private val fragment: SessionFragment, private val cnvTeamAvatars: CircleNavView) : (String, List<TeamMember>?) -> Unit {
    override fun invoke(tid: String, teamMemberList: List<TeamMember>?) {
        if (teamMemberList == null) return

        val avatarsUrl = ArrayList<String>()
        // Caps the count at six: a team of 4 gives 4, and a team of 10 gives 6.
        val num = if (teamMemberList.size < 6) teamMemberList.size else 6

        // Avatars of the first members are shown once all of them have been fetched
        teamMemberList
            .filter { teamMemberList.indexOf(it) < num }
            .forEach {
                val account = it.account
                // A missing avatar is stored as an empty string, so the list can still reach num.
                UserMainInfo.fetchAvatar(account) { _, avatar ->
                    avatarsUrl.add(avatar ?: "")
                    if (avatarsUrl.size == num) {
                        if (fragment.mFirstPullTimestamp == -1L) {
                            val imageView = fragment.mToolbar.getViewByTag<ImageView>(2)
                            imageView.visibility = View.VISIBLE
                        }
                        cnvTeamAvatars.addImageItems(avatarsUrl, AvatarImageLoader)
                    }

                }

            }


    }
}
