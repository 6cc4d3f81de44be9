/*
 * Shows a list of image URLs as rounded, center-cropped thumbnails and decides what a tap on each
 * one does. Each cell is loaded through Glide at targetWidth × targetHeight, with a tag shown on
 * GIF items. When needBlur is set, caching is turned off and a tap starts the pay flow for mid and
 * money; otherwise a tap opens the full image viewer. When clickable is false, every tap opens the
 * profile of uid instead.
 */
package com.telradex.view.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.RequestCode
import com.telradex.extension.dp2px
import com.telradex.extension.getExtensionName
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.general.PasswordPayInputActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.dialog.TelradexPayDialog
import com.telradex.view.widget.glide.GlideRoundManager

class HomeImageAdapter(
    val ctx: Context,
    val imageUrls: MutableList<String>,
    val needBlur: Boolean = false,
    val money: Double = 0.0,
    val mid: String = "",
    val uid: Int = 0,
    val clickable: Boolean = true
) : CommonRecyclerAdapter<String>(ctx, imageUrls) {

    /**
     * A value of 0 means not set; convert fills both dimensions with defaults on the first bind,
     * so a caller who wants another size must set both before binding.
     */
    var targetHeight: Int = 0
    var targetWidth: Int = 0

    /**
     * Empties the very list the caller passed in, since the adapter holds that reference, then
     * redraws every cell.
     */
    fun clear() {
        imageUrls.clear()
        this.notifyDataSetChanged()
    }

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        // If either side is 0, both are replaced: for example, width 200 with height 0 becomes 107
        // dp × 73 dp.
        if (targetWidth == 0 || targetHeight == 0) {
            targetWidth = ctx.dp2px(107)
            targetHeight = ctx.dp2px(73)
        }
        holder.setImageUri(R.id.iv_item_home_view_holder_image, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                // Visibility is set on every bind because holders are recycled; without setting
                // GONE, a reused cell would keep the previous item's GIF tag.
                val mImageTag: ImageView = holder.getView(R.id.iv_item_home_view_holder_image_gif_tag)
                mImageTag.visibility = if (isGif(data)) View.VISIBLE else View.GONE

                // When needBlur is set, both the memory and disk caches are skipped, so every bind
                // reloads and transforms again; otherwise the transformed result is kept on disk.
                Glide.with(context)
                    .load(OssImp.getCompableUrl(data, false, -1, -1))
                    .asBitmap()
                    .override(targetWidth, targetHeight)
                    .diskCacheStrategy(if (needBlur) DiskCacheStrategy.NONE else DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.telradex_replace)
                    .skipMemoryCache(needBlur)
                    .transform(
                        GlideRoundManager.centerCrop,
                        GlideRoundManager.getGlideRoundTransform(context, 10, needBlur)
                    )
                    .into(view)
            }
        })
        // The listener is replaced on each bind and keeps the position from bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clickable) {
                    // 模糊图片需先付费才能查看
                    if (needBlur) {
                        // A stored value other than 0 means a payment password already exists; the
                        // default of 0 sends first-time users to password setup instead.
                        if (Preferences.getInt(Preferences.KEY_PWD_INIT, 0) != 0) {
                            // The item and its price are recorded before the dialog opens, so they
                            // are saved even if the user closes the dialog without paying.
                            MiQuanImp.savePayMidwithMoney(mid, money)
                            // The dialog and the password screen attach to the topmost activity
                            // from ActivityTaskStack, not to the adapter's ctx.
                            TelradexPayDialog(ActivityTaskStack.getTop() as Context)
                                .setMoney(money)
                                .setPayClick {
                                    PasswordPayInputActivity.start(
                                        ActivityTaskStack.getTop() as Activity, RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD
                                    )
                                }
                                .show()
                        } else {
                            // No payment password yet, so password setup opens and nothing is
                            // recorded for this item.
                            PasswordInputActivity.start(ActivityTaskStack.getTop() as Activity, RequestCode.REQUEST_PASSWORD_INIT, PasswordInputActivity.TYPE_PASSWORD_INIT)
                        }
                    } else {
                        // Sends the whole list and the tapped index; the cast needs imageUrls to
                        // be an ArrayList at runtime.
                        ImageWatcherActivity.start(this@HomeImageAdapter.ctx, imageUrls as ArrayList<String>, position, true)
                    }
                } else {
                    // With clickable false, needBlur is ignored and every tap goes to the profile.
                    UserProfileActivity.start(v.context, uid)
                }
            }
        })
    }

    private fun isGif(data: String): Boolean {
        val type = data.getExtensionName()
        // Matches only the exact lowercase extension "gif", or any URL containing "#!" (for
        // example "a.png#!x" counts as a GIF).
        return if (type == "gif") true else if (data.contains("#!")) true else false
    }

    override fun getLayoutRes(data: String?, position: Int): Int = R.layout.item_home_view_holder_image_item
}
