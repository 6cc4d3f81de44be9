/*
 * Binds each MIMUser row with a Glide-loaded avatar, a name and a remove button. Tapping the
 * avatar opens that user's profile. Tapping remove passes the user and its bound position to
 * onItemRemoveListener, which must be assigned before any tap, because reading an unset lateinit
 * throws UninitializedPropertyAccessException.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.MIMUser
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.profile.UserProfileActivity

/**
 * 黑名单列表适配器
 *
 */
class BlackListAdapter(ctx: Context, datas: MutableList<MIMUser>) : CommonRecyclerAdapter<MIMUser>(ctx, datas) {
    lateinit var onItemRemoveListener: (data:MIMUser, position: Int) -> Unit
    override fun convert(holder: CommonViewHolder, data: MIMUser, position: Int) {
        // Loads the avatar as a bitmap, center-cropped into the header ImageView.
        Glide.with(holder.itemView.context).load(data.avatar).asBitmap().centerCrop().into((holder.getView(R.id.iv_item_black_list_header) as ImageView))
        (holder.getView(R.id.iv_item_black_list_header) as ImageView).setOnClickListener {  //头像点击跳转
            // account is turned into a number with toInt, so a value that is not numeric throws
            // NumberFormatException on tap.
            UserProfileActivity.start(holder.itemView.context, data.account.toInt())
        }
        holder.setText(R.id.tv_item_balck_list_name, data.name)
        with((holder.getView(R.id.tv_item_black_list_remove) as TextView)) {
            setOnClickListener {
                // The position passed is the one captured when the row was bound.
                onItemRemoveListener.invoke(data, position)
            }
        }

    }

    override fun getLayoutRes(data: MIMUser?, position: Int): Int {
        return R.layout.item_black_list
    }
}
