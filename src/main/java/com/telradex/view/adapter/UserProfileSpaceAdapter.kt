/*
 * Shows one thumbnail per image URL string in a user's space. Tapping any cell opens
 * SquareDetailActivity for the adapter's uid, so every cell leads to the same screen whichever
 * image was tapped.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.home.SquareDetailActivity

/**
 * Because uid is a var that is read inside the click lambda at tap time, changing it later also
 * changes where rows that are already bound lead.
 */
class UserProfileSpaceAdapter(ctx: Context, datas: MutableList<String>, var uid: String) : CommonRecyclerAdapter<String>(ctx, datas) {

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.itemView.setOnClickListener {
            // The activity is started from the top of ActivityTaskStack rather than from the
            // adapter's own context.
            SquareDetailActivity.start(ActivityTaskStack.getTop(), 3, "", uid, "")
        }
        // Loading is deferred to a HolderImageLoader, which receives the context and view to draw
        // into.
        holder.setImageUri(R.id.iv_user_profile_space, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                // The image is decoded as a bitmap resized to 128 by 128. The resized result is
                // cached on disk, and the placeholder shows until loading finishes.
                Glide.with(context)
                        .load(OssImp.getCompableUrl(data,false,-1,-1))
                        .asBitmap()
                        .override(128, 128)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.telradex_replace)
                        .into(view)
            }
        })
    }

    override fun getLayoutRes(data: String?, position: Int): Int = R.layout.item_user_profile_space
}
