/*
 * Shows each selected SimpleUserModel as a single avatar in the item_team_video_member_checked
 * row. Glide loads data.avatar, centre-crops it and then rounds it with GlideRoundTransform. The
 * CommonRecyclerAdapter base takes the row layout from getLayoutRes and fills each position
 * through convert. These rows set no text and no click handling.
 */
package com.telradex.view.activity.session.function.avChat.team.checkedMemaber

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.R
import com.telradex.data.entity.SimpleUserModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.widget.glide.GlideRoundTransform

class MemberCheckedAdapter(context: Context?, data: MutableList<SimpleUserModel>?) : CommonRecyclerAdapter<SimpleUserModel>(context, data) {
    override fun getLayoutRes(data: SimpleUserModel?, position: Int): Int = R.layout.item_team_video_member_checked

    override fun convert(holder: CommonViewHolder, data: SimpleUserModel, position: Int) {
        holder.setImageUri(R.id.iv_member_checked, object : CommonViewHolder.HolderImageLoader {

            override fun displayImage(context: Context, view: ImageView) {
                // No error drawable is set here, unlike the member list rows.
                Glide.with(context)
                        .load(data.avatar)
                        .transform(CenterCrop(context), GlideRoundTransform(context))
                        .into(view)
            }
        })
    }

}
