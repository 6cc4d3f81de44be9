/*
 * Binds Personal entries into nearby-user rows showing avatar, shortened name, signature,
 * distance, sex icon and a divider, and opens UserProfileActivity for the row's uid when the row
 * is tapped.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.data.entity.Personal
import com.telradex.extension.getNStrEndWithDot
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.profile.UserProfileActivity

class NearByDetailAdapter (ctx: Context, val datas: List<Personal>) :
        CommonRecyclerAdapter<Personal>(ctx,datas) {
    
    override fun convert(holder: CommonViewHolder, data: Personal, position: Int) {
        val hrView = holder.getView<ImageView>(R.id.civ_nearby_head)

        // The avatar is requested at 64x64 through OssImp, and the transformed bitmap is what gets
        // cached on disk.
        Glide.with(holder.itemView.context)
                .load(OssImp.getCompableUrl(data.avatar, true, 64, 64))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(hrView)
        holder.setText(R.id.tv_nearby_nick, data.name.getNStrEndWithDot(10))

        holder.setText(R.id.tv_nearby_singal, data.autograph)

        // Two decimals in the default locale, e.g. 1.234 becomes "1.23km", possibly with a comma
        // as separator.
        val dis = String.format("%.2f", data.distance)
        holder.setText(R.id.tv_nearby_distance_time, "${dis}km")

        // Only the last row hides its divider.
        holder.setViewVisibility(R.id.nearby_line, if (position != datas.size - 1) View.VISIBLE else View.GONE)

        // A sex of 1 shows the man icon; any other value shows the woman icon.
        holder.setImageResource(R.id.iv_nearby_sex, if (data.sex == 1) {
            R.drawable.general_man
        } else {
            R.drawable.general_woman
        })

        holder.itemView.setOnClickListener {
            UserProfileActivity.start(it.context, data.uid)
        }

    }

    override fun getLayoutRes(data: Personal?, position: Int): Int {
        return R.layout.item_nearby
    }
}
