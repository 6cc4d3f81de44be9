/*
 * Shows the pictures or videos picked for publishing, one row per path or URL string, and is
 * driven by the `type` passed in. For image types, each row gets a local thumbnail, a GIF badge
 * and drag-to-delete, and a delete is reported back through `onImageRemove`. Any other type gets a
 * widened row with a play icon. That row's thumbnail is built on a worker thread for http URLs and
 * loaded by Glide for local files. A tap opens a viewer using the shared
 * `FriendCircleManager.dragImages` list at the same position, so that list must stay in step with
 * the adapter's data.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.R
import com.telradex.extension.dp2px
import com.telradex.extension.displayFromLocal
import com.telradex.extension.getExtensionName
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.Utils
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.widget.DragDeleteViewKotlin
import com.telradex.view.widget.glide.GlideRoundTransform
import com.telradex.view.widget.miquan.FriendCircleManager
import java.io.File

class ImagePublishAdapter(ctx: Context, datas: List<String>, var type: Int) : CommonRecyclerAdapter<String>(ctx, datas) {

    /**
     * Must be set before any image row is dragged to delete, or reading the unset lateinit throws.
     */
    lateinit var onImageRemove: (String) -> Unit

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {

        // Positions 0 to 8 are shown and everything from the tenth item on is hidden, so at most
        // nine tiles are visible.
        holder.setViewVisibility(R.id.iv_publish_item, if (position > 8) View.GONE else View.VISIBLE)


        holder.getView<ImageView>(R.id.iv_publish_item).setOnClickListener {
            if (type == PublishActivity.TYPE_IMAGES_PHOTO || type == PublishActivity.TYPE_IMAGE_TAKE) {
                // Passes the whole shared list with this row's index, so the viewer can open at
                // the tapped image.
                ImageWatcherActivity.start(holder.itemView.context, FriendCircleManager.dragImages, position, false, false, false)
            } else if (type == PublishActivity.TYPE_VIDEO_PHOTO || type == PublishActivity.TYPE_VIDEO_TAKE) {
                // Indexes the shared list with the adapter position, which relies on both lists
                // having the same order and length.
                VideoPlayerActivity.start(holder.itemView.context, FriendCircleManager.dragImages[position], false, false, false)
            }
        }

        if (type == PublishActivity.TYPE_IMAGES_PHOTO || type == PublishActivity.TYPE_IMAGE_TAKE) {
            val giv = holder.getView<ImageView>(R.id.iv_publish_item_gif_flag)
            giv.visibility = if (getExtensionName(data) == "gif") View.VISIBLE else View.GONE
            holder.setImageUri(R.id.iv_publish_item, object : CommonViewHolder.HolderImageLoader{
                override fun displayImage(context: Context, view: ImageView) {
                    // Loading of the local path is handed to the shared extension helper with
                    // fixed numeric arguments.
                    displayFromLocal(view,data,160,110)
                }

            })
            val imageView = holder.getView<ImageView>(R.id.iv_publish_item)
            DragDeleteViewKotlin.attach(imageView, object : DragDeleteViewKotlin.Callback{
                override fun onDelete() {
                    onImageRemove(data)
                }

            })


        } else {
            // The cast requires the item's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException.
            val params = holder.getView<ImageView>(R.id.iv_publish_item).layoutParams as RelativeLayout.LayoutParams
            val context = holder.itemView.context
            val width = context.resources.displayMetrics.widthPixels
            // The width is in raw pixels: on a 1080 px wide screen the row becomes 980 px wide,
            // and the 170 dp height is converted to pixels for the current density.
            params.width = width - 100
            params.height = dp2px(context, 170)
            holder.getView<ImageView>(R.id.iv_publish_item).layoutParams = params
            holder.getView<ImageView>(R.id.iv_publish_item_play).visibility = View.VISIBLE

            holder.setImageUri(R.id.iv_publish_item, object : CommonViewHolder.HolderImageLoader {
                override fun displayImage(context: Context, view: ImageView) {
                    try {
                        if (data.startsWith("http")) {
                            // The tag is set on the UI thread before the job starts, so a later
                            // rebind overwrites it and the check after the thumbnail is built can
                            // tell that the view has moved on.
                            view.tag = data
                            ThreadPoolManager.execute {
                                try {
                                    // Building a thumbnail from a remote video is slow, so it runs
                                    // on the pool rather than the UI thread.
                                    val bitmap: Bitmap = Utils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.MINI_KIND)
                                    // Setting the bitmap must happen on the main thread, so the
                                    // result is posted back to the view.
                                    view.post {
                                        // Skip if the view has been rebound to another item meanwhile
                                        if (view.tag == data) {
                                            view.setImageBitmap(bitmap)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogImp.logException(e)
                                }
                            }
                        } else {
                            // The local path becomes a file Uri and is decoded as a bitmap. It is
                            // center-cropped first and then rounded with radius 10, and the result
                            // cache stores the already transformed image.
                            Glide.with(context).load(Uri.fromFile(File(data))).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(CenterCrop(context), GlideRoundTransform(context, 10)).into(view)
                        }
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    }
                }
            })
        }
    }

    /**
     * Every row uses the same layout whatever its type.
     */
    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_publish_image
    }
}
