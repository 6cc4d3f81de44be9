package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.data.entity.RedPackage
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.LogImp

/**
 * Shows who opened a red package, with the luckiest draw's amount enlarged and pink.
 */
class RedPackageDetailAdapter(ctx: Context, datas: MutableList<RedPackage>) : CommonRecyclerAdapter<RedPackage>(ctx,datas){

    override fun convert(holder: CommonViewHolder, data: RedPackage, position: Int) {
        // Row views are filled in the callback, so they stay as before until the user lookup
        // returns; a late result for a holder rebound to other data is dropped.
        holder.itemView.tag = data
        IMUserImp.fetchUserInformation(data.uid.toString(),{
            if (holder.itemView.tag !== data) return@fetchUserInformation
            holder.setText(R.id.tv_red_package_name,it?.name)
            // A null user or avatar loads nothing into the cover.
            Glide.with(holder.itemView.context).load(it?.avatar).asBitmap().centerCrop().into(holder.getView<ImageView>(R.id.iv_red_package_cover))
            val tvMoney = holder.getView<TextView>(R.id.tv_red_package_money)

            tvMoney.setTextColor(Color.parseColor(if (data.luck) "#fd95bb" else "#333333"))
            tvMoney.textSize = if (data.luck) 20f else 16f

            // A create_time that cannot be converted to Long is logged, and the amount text is
            // then not set.
            try {
                holder.setText(R.id.tv_red_package_time, data.create_time.toLong().getTimeFormatText())
                holder.setText(R.id.tv_red_package_money,"￥${String.format("%.2f",data.amount)}")
            } catch (e:Exception){
                LogImp.logException(e)
            }
        })
    }

    override fun getLayoutRes(data: RedPackage?, position: Int): Int {
        return R.layout.item_red_package_detail
    }
}
