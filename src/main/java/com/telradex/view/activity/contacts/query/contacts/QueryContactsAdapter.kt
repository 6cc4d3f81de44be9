/*
 * Binds each SimpleUserModel row to an avatar, a nickname and a check button, while the adapter
 * keeps the chosen users in its own set. convert restores each row's check state from that set,
 * and both a row click and a button click go through toggleChecked. toggleChecked flips the
 * button, updates the set and notifies the listener.
 */
package com.telradex.view.activity.contacts.query.contacts

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.CheckableImageButton
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.SimpleUserModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class QueryContactsAdapter(val context: Context,
                           val data: List<SimpleUserModel>,
                           val listener: OnQueryContactsListener) : CommonRecyclerAdapter<SimpleUserModel>(context, data) {

    /**
     * Membership here decides the check state on every rebind. Lookups depend on SimpleUserModel's
     * equals and hashCode, and adding a user already present leaves the set unchanged.
     */
    val mCheckedContacts = mutableSetOf<SimpleUserModel>()

    @SuppressLint("RestrictedApi")
    override fun convert(holder: CommonViewHolder, data: SimpleUserModel, position: Int) {

        holder.setImageUri(R.id.avatar, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                val glide = Glide.with(context)
                        .load(data.avatar)
                        .error(R.drawable.avatar_default_contacts)
                // Asks Glide for an image sized to the avatar view's layout params.
                glide.override(view.layoutParams.width, view.layoutParams.height)
                        .into(view)
            }
        })

        holder.setText(R.id.name, data.nickname)

        val mBtnChecked = holder.getView(R.id.btn_checked) as CheckableImageButton
        // Must run on every bind, or a recycled row would keep the previous user's check mark.
        mBtnChecked.isChecked = mCheckedContacts.contains(data)
        holder.setOnItemClickListener(View.OnClickListener {
            toggleChecked(mBtnChecked, data)
        })

        mBtnChecked.setOnClickListener {
            toggleChecked(mBtnChecked, data)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun toggleChecked(btnChecked: CheckableImageButton, data: SimpleUserModel){
        // The branch follows the button rather than the set, so the two agree only because convert
        // keeps them in step.
        if (btnChecked.isChecked) {
            btnChecked.isChecked = false
            mCheckedContacts.remove(data)
            listener.onContactsRemoved(data)
        } else {
            btnChecked.isChecked = true
            mCheckedContacts.add(data)
            listener.onContactsChecked(data)
        }
    }

    override fun getLayoutRes(data: SimpleUserModel?, position: Int)= R.layout.item_fragment_send_group_chat

}
