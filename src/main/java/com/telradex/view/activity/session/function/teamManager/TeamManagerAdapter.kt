/*
 * Shows each team member's avatar and nickname in a row, with a remove button visible only in
 * delete mode. notifyDeleteModeToggle stores the flag and rebinds every row, so convert reads the
 * new value. Row taps go to the OnMemberListener.
 */
package com.telradex.view.activity.session.function.teamManager

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.SimpleUserModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class TeamManagerAdapter(val context : Context, data : List<SimpleUserModel>, val listener: OnMemberListener) : CommonRecyclerAdapter<SimpleUserModel>(context, data) {

    private var mIsDeleteMode = false

    /**
     * Refreshes the whole list because the flag changes the remove button on every row.
     */
    fun notifyDeleteModeToggle(isDeleteMode: Boolean){
        mIsDeleteMode = isDeleteMode
        notifyDataSetChanged()
    }

    override fun convert(holder: CommonViewHolder, data: SimpleUserModel, position: Int) {
        holder.setImageUri(R.id.iv_avatar, CommonViewHolder.HolderImageLoader { context, view -> Glide.with(context).load(data.avatar).into(view)  })
        holder.setViewVisibility(R.id.btn_remove, if(mIsDeleteMode) {
            View.VISIBLE
        }else{
            View.GONE
        })
        // The listener gets the member model bound to this row, not its position.
        holder.setOnItemClickListener(View.OnClickListener { listener.onMemberClick(data) })
        holder.setText(R.id.tv_member_name, data.nickname)
    }

    /**
     * Every row uses the same layout, whatever the data or position.
     */
    override fun getLayoutRes(data: SimpleUserModel?, position: Int): Int {
        return R.layout.item_team_manager
    }

    interface OnMemberListener{
        fun onMemberClick(target: SimpleUserModel)
    }
}
