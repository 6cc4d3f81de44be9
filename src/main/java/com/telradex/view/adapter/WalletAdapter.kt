/*
 * Shows wallet amounts, one per row. Each row's colour bar and label come from fixed arrays
 * indexed by the row's position.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class WalletAdapter(ctx: Context, datas: MutableList<Double>) : CommonRecyclerAdapter<Double>(ctx, datas) {

    /**
     * Colours and names are parallel four-entry arrays indexed by position, so a list longer than
     * four throws ArrayIndexOutOfBoundsException at the fifth row.
     */
    private val colors: IntArray = intArrayOf(R.color.pink, R.color.sky_blue, R.color.yellow, R.color.purple)
    private val names: Array<String> = arrayOf("福包收益", "充值", "推广收益", "转账收益")
    override fun convert(holder: CommonViewHolder, data: Double, position: Int) {
        // The array holds colour resource IDs, which are resolved to colour values here.
        holder.getView<View>(R.id.view_rectange).setBackgroundColor(ContextCompat.getColor(holder.itemView.context, colors[position]))
        holder.setText(R.id.tv_item_wallet_name, names[position])
        // The amount uses Double's default text, so 12.5 shows as "￥12.5" and 3.0 as "￥3.0".
        holder.setText(R.id.tv_item_wallet_money, "￥${data}")
    }

    override fun getLayoutRes(data: Double?, position: Int): Int {
        return R.layout.item_wallet_layout
    }
}
