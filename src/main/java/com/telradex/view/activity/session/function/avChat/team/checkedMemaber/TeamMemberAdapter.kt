/*
 * Lists team members with an avatar, a nickname and a check button, and records the ones picked in
 * checkedMembers. Tapping either the row or the button toggles the member. Each change is reported
 * through ICheckedListener.
 */
package com.telradex.view.activity.session.function.avChat.team.checkedMemaber

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.CheckableImageButton
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.tips
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.widget.glide.GlideRoundTransform

class TeamMemberAdapter(context: Context?, data: MutableList<SimpleUserModel>?) : CommonRecyclerAdapter<SimpleUserModel>(context, data) {
    /**
     * Must be set through setCheckedListener before any toggle, or the lateinit access throws.
     */
    private lateinit var block: ICheckedListener

    /**
     * Kept in the order members were picked; contains, indexOf and remove rely on SimpleUserModel
     * equality.
     */
    var checkedMembers = arrayListOf<SimpleUserModel>()

    @SuppressLint("RestrictedApi")
    override fun convert(holder: CommonViewHolder, data: SimpleUserModel, position: Int) {
        holder.setImageUri(R.id.avatar, object : CommonViewHolder.HolderImageLoader {

            override fun displayImage(context: Context, view: ImageView) {
                Glide.with(context)
                        .load(data.avatar)
                        .error(R.drawable.avatar_default_contacts)
                        .transform(CenterCrop(context), GlideRoundTransform(context))
                        .into(view)
            }
        })
        holder.setText(R.id.name, data.nickname)


        val btnChecked = holder.getView<CheckableImageButton>(R.id.btn_checked)
        // Recycled rows take their checked state from the list, not from the old view.
        btnChecked.isChecked = checkedMembers.contains(data)

        holder.setOnItemClickListener(View.OnClickListener {
            toggleChecked(btnChecked, data)
        })
        btnChecked.setOnClickListener(View.OnClickListener {
            toggleChecked(btnChecked, data)
        })

    }


    fun setCheckedListener(block: ICheckedListener) {
        this.block = block
    }


    @SuppressLint("RestrictedApi")
    private fun toggleChecked(btnChecked: CheckableImageButton, data:SimpleUserModel) {
        if (btnChecked.isChecked) {
            btnChecked.isChecked = false
            // The index is read before removal, so with [A,B,C] unchecking B reports 1 and leaves
            // [A,C].
            block.onRemoved(checkedMembers.indexOf(data))
            checkedMembers.remove(data)
            return
        }
        // At 16 members a 17th pick only shows a tip on the top activity and stays unchecked.
        if (checkedMembers.size == 16) {
            ActivityTaskStack.getTop().tips(null, "多人视频最多选择16个成员")
            return
        }
        btnChecked.isChecked = true
        // Runs before the add, so the listener still sees the old size.
        block.onChecked()
        checkedMembers.add(data)
    }


    override fun getLayoutRes(data: SimpleUserModel?, position: Int): Int = R.layout.item_team_video_member

    interface ICheckedListener {

        fun onChecked()

        fun onRemoved(removeIndex: Int)

    }
}
