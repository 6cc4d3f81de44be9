/*
 * Shows contacts with a 96 by 96 avatar and a nickname; tapping a row starts a point-to-point
 * session with that contact's uid.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.SimpleUserModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.session.main.SessionActivity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class GridContactsAdapter(context: Context, list: List<SimpleUserModel>) :
    CommonRecyclerAdapter<SimpleUserModel>(context, list) {

    override fun getLayoutRes(data: SimpleUserModel?, position: Int): Int {
        return R.layout.item_activity_contacts_vertical
    }

    /**
     * The item may be null: the avatar and nickname calls receive null through the safe calls, and
     * only the click step refuses a missing uid.
     */
    override fun convert(holder: CommonViewHolder, data: SimpleUserModel?, position: Int) {
        Glide.with(holder.itemView.context)
            .load(OssImp.getCompableUrl(data?.avatar, true, 96, 96))
            .into(holder.getView(R.id.avatar))
        holder.setText(R.id.nickname, data?.nickname)

        holder.setOnItemClickListener(View.OnClickListener {
            // Started with the adapter's mContext; a null uid throws NullPointerException here at
            // click time, so no session opens.
            SessionActivity.start(
                mContext,
                data?.uid ?: throw NullPointerException(),
                SessionTypeEnum.P2P
            )
        })
    }
}
