/*
 * Lists a user's contacts and teams with a name and a rounded avatar. The row's type picks the
 * name format and the fallback avatar. Its delete icon reports the model and its position to the
 * itemRemove callback passed in at construction.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.R
import com.telradex.data.entity.UserTeamModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.widget.glide.GlideRoundTransform

class UserTeamAdapter(val ctx: Context, datas: MutableList<UserTeamModel>, val itemRemove: (UserTeamModel, Int) -> Unit) : CommonRecyclerAdapter<UserTeamModel>(ctx, datas) {

    override fun convert(holder: CommonViewHolder, data: UserTeamModel, position: Int) {
        // Type 1 shows the bare name, and type 2 prefixes it with "群", so a team "A" reads "群A".
        // Any other type sets no name text and falls back to the contacts avatar.
        val defaultImg = when (data.type) {
            1 -> {
                holder.setText(R.id.tv_user_team_name, data.name)
                R.drawable.avatar_default_contacts
            }
            2 -> {
                holder.setText(R.id.tv_user_team_name, "群" + data.name)
                R.drawable.avatar_default_team
            }
            else -> {
                R.drawable.avatar_default_contacts
            }
        }
        // The avatar URL goes through OssImp.getCompableUrl. It is center-cropped, then rounded by
        // GlideRoundTransform with 5. The drawable chosen by type is shown if loading fails.
        Glide.with(ctx)
                .load(OssImp.getCompableUrl(data.avatar))
                .asBitmap()
                .error(defaultImg)
                .transform(CenterCrop(ctx), GlideRoundTransform(ctx, 5))
                .into(holder.getView<ImageView>(R.id.iv_user_team_avatar))
        val team = holder.getView<ImageView>(R.id.iv_user_team_del)
        team.setOnClickListener {
            // The position is the one captured when this row was bound.
            itemRemove(data, position)
        }
    }

    override fun getLayoutRes(data: UserTeamModel?, position: Int): Int = R.layout.itemt_user_team_layout
}
