/*
 * Renders each MenuItem as a square TextView with its icon drawn above an optional title, and
 * opens a screen chosen by the tapped row's position. The square size is worked out from screen
 * density on the first bind and kept in circle for every later bind. Which screen opens depends on
 * the position and, for some rows, on Preferences values read at tap time.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.MenuItem
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.delegate.DelegateDetailActivity
import com.telradex.view.activity.general.VipPreviewActivity
import com.telradex.view.activity.profile.PhoneFindActivty
import com.telradex.view.activity.profile.SettingActivity
import com.telradex.view.activity.profile.SpreadIncomeActivity
import com.telradex.view.activity.profile.WalletActivity
import com.telradex.view.activity.profile.WhiteListActivity
import com.telradex.view.activity.profile.YunFileControlActivity
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity

/**
 * Banner item 适配器
 *
 */
class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ItemViewHolder>() {
    var items: MutableList<MenuItem> = arrayListOf()
    /**
     * -1f marks "not yet computed"; any other value set by a caller before binding is used as is
     * and the density step is skipped.
     */
    var circle = -1f
    var showText = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(View.inflate(parent.context, R.layout.item_layout, null))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (circle == -1f) {
            // Example: density 2.0 gives circle 70, so the view is 175 px square and the icon 140
            // px square.
            circle = holder.itemView.context.resources.displayMetrics.density * 35
        }
        with(holder) {
            // Width and height are both circle * 2.5, so every cell is square.
            textView.layoutParams = RelativeLayout.LayoutParams((circle * 2.5).toInt(), (circle * 2.5).toInt())
            val drawable = itemView.context.resources.getDrawable(items[position].iconRes)
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set here; the icon takes four fifths of the cell side.
            drawable.setBounds(0, 0, (circle * 2.5 * 4 / 5).toInt(), (circle * 2.5 * 4 / 5).toInt())
            textView.setCompoundDrawables(null, drawable, null, null)
            // With showText false the title is blanked and only the icon shows.
            textView.text = if (showText) items[position].title else ""
            itemView.setOnClickListener {
                // The position captured at bind time picks the destination.
                startNewActivity(position, itemView.context)
            }
        }
    }

    /**
     *  根据下面item按钮的顺序对位置更改时：
     * （0：云文件夹，1：推广收益，2：会员，3：寻亲查人，
     *  4：联网白名单，5：钱包充值，6：渠道代理，7：设置）.
     */
    private fun startNewActivity(position: Int, ctx: Context) {
        // Positions 8 and above match no branch, so a tap there does nothing.
        when (position) {
            0//云文件夹
            -> if (checkIsVip()) YunFileControlActivity.start(ctx) else VipPreviewActivity.start(ctx, 2)
            1//积分，推广收益
            -> SpreadIncomeActivity.start(ctx)
            2//会员
            -> AssociatorActivity.start(ctx)
            3//寻亲
            -> if (checkIsVip()) PhoneFindActivty.start(ctx) else VipPreviewActivity.start(ctx, 0)
            4// 白名单
            -> if (checkIsVip()) WhiteListActivity.start(ctx) else VipPreviewActivity.start(ctx, 1)
            5//钱包
            -> WalletActivity.start(ctx)
            6//渠道代理
            -> if (Preferences.proxy != 1) SettingActivity.start(ctx) else DelegateDetailActivity.start(ctx)
            7//设置
            -> SettingActivity.start(ctx)

        }
    }

    /**
     * 检查用户是否是超级管理员或者是会员.
     */
    private fun checkIsVip(): Boolean {
        // Compares against the strings "1" and "-1"; any other value, null included, gives false
        // and sends VIP-gated rows to the preview screen.
        return Preferences.userLv == "1" || Preferences.userLv == "-1"
    }


    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById(R.id.item_text) as TextView

    }
}
