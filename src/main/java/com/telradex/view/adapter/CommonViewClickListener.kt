/*
 * Opens the profile of a moment's author when a list row's header is tapped; the header ImageView
 * only supplies the context.
 */
package com.telradex.view.adapter

import android.view.View
import android.widget.ImageView
import com.telradex.R
import com.telradex.data.entity.Moment
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.profile.UserProfileActivity

class CommonViewClickListener(private val holder: CommonViewHolder, private val item: Moment) : View.OnClickListener {

    override fun onClick(view: View) {
        UserProfileActivity.start(holder.getView<ImageView>(R.id.iv_home_base_header).context, item.uid.toInt())
    }
}
