/*
 * Binds each registered phone contact to a row showing the contact's name, the local contact name
 * found in phoneNameMap by phone number, and the avatar. Tapping the avatar opens that user's
 * profile. The add icon appears only for users who are not yet friends, and tapping it opens
 * friend verification.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.R
import com.telradex.data.entity.RegistedPhone
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.VerifyFriendActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView

class PhoneContactsAdapter(ctx: Context, datas: MutableList<RegistedPhone>) : CommonRecyclerAdapter<RegistedPhone>(ctx, datas) {

    /**
     * Keys are phone numbers matched against RegistedPhone.phone. Assigning a new map does not
     * rebind rows, so it only affects rows bound afterwards.
     */
    var phoneNameMap: Map<String, String> = emptyMap()

    override fun convert(holder: CommonViewHolder, data: RegistedPhone, position: Int) {
        holder.setText(R.id.tv_phone_contacts_mt_name,data.name)
        holder.setText(R.id.tv_phone_contacts_phone_name,"手机联系人:${phoneNameMap[data.phone]}")
        holder.getView<CircleImageView>(R.id.civ_phone_contacts_header).setOnClickListener {
            UserProfileActivity.start(it.context,data.uid)
        }
        Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.avatar)).into(holder.getView<ImageView>(R.id.civ_phone_contacts_header))

        // Friend status is checked by uid as a string on every bind, and the two visibility calls
        // keep exactly one of the add icon and the added label showing.
        var isAdded = FriendImp.isMyFriend(data.uid.toString())

        holder.setViewVisibility(R.id.iv_phone_contacts_add,if(isAdded) View.GONE else View.VISIBLE)
        holder.setViewVisibility(R.id.tv_phone_contacts_added,if(isAdded) View.VISIBLE else View.GONE)

        holder.getView<ImageView>(R.id.iv_phone_contacts_add).setOnClickListener {
            VerifyFriendActivity.start(it.context,data.uid.toString())
        }
    }

    override fun getLayoutRes(data: RegistedPhone, position: Int): Int {
        return R.layout.item_phone_contacts
    }
}
