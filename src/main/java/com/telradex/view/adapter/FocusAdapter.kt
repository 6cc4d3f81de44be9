/*
 * Lists users as rows with an avatar, a shortened name, a signature and a follow toggle. The
 * toggle calls function with a +1/-1 flag, the user and the position, then flips is_follower on
 * the item and redraws the button from that value. Tapping elsewhere on the row opens the user's
 * profile. The toggle is hidden on the row whose uid matches the logged-in account.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.User
import com.telradex.extension.getNStrEndWithDot
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.profile.UserProfileActivity

/**
 * Desc:关注/粉丝 适配器
 */

class FocusAdapter(ctx: Context, datas: MutableList<User>, val type: String = "TYPE_I_FOCUS", val function: ((Int, User, Int) -> Unit)) : CommonRecyclerAdapter<User>(ctx, datas) {
    override fun getLayoutRes(data: User?, position: Int): Int {
        return R.layout.item_focus
    }

    override fun convert(holder: CommonViewHolder, data: User, position: Int) {
        holder.setText(R.id.tv_focus_name, data.name.getNStrEndWithDot(10))
        holder.setText(R.id.tv_focus_autograph, data.autograph)

        Glide.with(holder.itemView.run { context }).load(OssImp.getCompableUrl(data.avatar, true, 96, 96))
                .into(holder.getView(R.id.civ_focus) as ImageView)
        //事件
        (holder.getView(R.id.tv_focus_op) as TextView).setOnClickListener {
            // The flag is read before is_follower is flipped: a user who is currently followed
            // yields -1 (unfollow), otherwise 1. The local flip happens right after, whatever
            // function does.
            function.invoke(getOperatorFlag(data), data, position)
            //数据源也需要改变
            data.is_follower = !data.is_follower
            refreshFlag(holder, data.is_follower)
        }
        //点击进入个人主页
        holder.itemView.setOnClickListener {
            UserProfileActivity.start(it.context, data.uid)
        }
        //自己看自己主页的时候不显示关注按钮
        with((holder.getView(R.id.tv_focus_op) as TextView)) {
            if (data.uid == Preferences.userAccount) {
                gone()
            } else {
                visible()
                // The button is redrawn on every bind because rows are reused, so it must match
                // this user's is_follower.
                refreshFlag(holder, data.is_follower)
            }
        }

    }

    /**
     * 获取操作的标记
     * @return  1 为 关注别人
     *          -1 取消关注别人
     */
    private fun getOperatorFlag(data: User): Int {
        return if (data.is_follower) -1 else 1
    }

    /**
     * 刷新 关注/取消关注 标识
     */
    private fun refreshFlag(holder: CommonViewHolder?, isFocus: Boolean) {
        when (isFocus) {
            true -> {
                // When true, the row shows the following icon, a gray background and the unfollow
                // label. When false, it shows the follow icon, a green background and the follow
                // label.
                realRefreshFlag(holder, R.drawable.following, R.drawable.rect_gray_bg, "取消关注")
            }
            else -> {
                realRefreshFlag(holder, R.drawable.follow, R.drawable.rect_gree_bg, "关注")
            }
        }
    }

    /**
     * 真正刷新按钮的图标、文字和背景
     */
    private fun realRefreshFlag(holder: CommonViewHolder?, leftDrawableRes: Int, backgroundRes: Int, tips: String) {
        with(holder?.getView(R.id.tv_focus_op) as TextView) {
            val drawable = ContextCompat.getDrawable(holder.itemView.context, leftDrawableRes)
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size here. A null drawable is passed through and clears the left
                // icon.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            this.setCompoundDrawables(drawable, null, null, null)
            text = tips
            setBackgroundResource(backgroundRes)
        }
    }
}
