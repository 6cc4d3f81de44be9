/*
 * Opens the profile of the forwarded moment's author, read from the action's data at the moment
 * the avatar is clicked.
 */
package com.telradex.view.adapter

import android.view.View
import com.telradex.view.activity.profile.UserProfileActivity

class ForwardMiQuanAvatarClickListener(private val action: ForwardMiQuanAction) :View.OnClickListener {

    override fun onClick(view: View) {
        UserProfileActivity.start(view.context, action.data.forwardMoment!!.uid.toInt())
    }
}
