/*
 * Shows a three-column grid of image paths for picking and tracks the chosen paths in
 * selectedImages, up to maxNum. For local picking, position 0 is a camera tile: it asks for camera
 * and storage permissions on the top activity, then starts TakePhotoActivity. Every other cell
 * loads its image with Glide and toggles selection through its check mark. Adds, removes and
 * hitting the limit are reported to onItemListener. Tapping the image itself opens
 * ImageWatcherActivity on that single path.
 */
package com.telradex.view.adapter

import android.Manifest
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.data.code.RequestCode
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.TakePhotoActivity

class FileSelectAdapter(
        ctx: Context,
        datas: List<String>,
        hasedSelected: List<String>,
        var maxNum:Int = 9,
        var type:Int
) : CommonRecyclerAdapter<String>(ctx, datas) {
    /**
     * For TYPE_LOCAL, the first data entry is never shown as an image, because its slot uses the
     * camera tile layout.
     */
    override fun getLayoutRes(data: String?, position: Int): Int {
        if (type == ImagePickerActivity.TYPE_LOCAL && position == 0) {
            return R.layout.include_photo_select_take_photo
        }
        return R.layout.item_file_select_image
    }

    /**
     * Declared above the init block so it already exists when the preselected paths are copied in.
     * contains and remove compare paths by string equality.
     */
    var selectedImages: MutableList<String> = ArrayList()

    var onItemListener: OnImageItemSelectListener? = null

    var onItemClickListener: OnImageItemClickListener? = null

    /**
     * Cell edge length in pixels, computed on the first bind and reused afterwards.
     */
    var width = 0
    init {
        selectedImages.addAll(hasedSelected)
    }


    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        if (width == 0) {
            // Subtracts 20 px per column to cover the 10 px left and right margins set below; on a
            // 1080 px wide screen, (1080 - 60) / 3 = 340 px.
            width = (holder.itemView.context.resources.displayMetrics.widthPixels - 20 * 3) / 3
        }
        val params = RelativeLayout.LayoutParams(width, width)
        params.topMargin = 15
        params.leftMargin = 10
        params.rightMargin = 10

        if (position == 0 && type == ImagePickerActivity.TYPE_LOCAL) {
            (holder.getView(R.id.rl_photo_select_take_photo_container) as RelativeLayout).layoutParams = params

            holder.itemView.setOnClickListener {
                // Permissions are requested through whichever activity is on top of
                // ActivityTaskStack when the tile is tapped, and the camera screen starts only
                // from the grant callback.
                ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),object :BaseActivity.GrantedResult(){
                    override fun onGranted(context: Context) {
                        TakePhotoActivity.start(ActivityTaskStack.getTop(),RequestCode.REQUEST_TAKE_PHOTO_FOR_FILE_PHOTO)
                    }
                })


            }
        } else {

            (holder.getView(R.id.iv_item_file_select_img) as ImageView).layoutParams = params

            // Paths ending in gif (case-sensitive) load as drawables, with the source cached on
            // disk and a loop count of 1. Other images are decoded as bitmaps at the cell size.
            if (data.endsWith("gif")) {
                Glide.with(holder.itemView.context)
                        .load(data)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(GlideDrawableImageViewTarget(holder.getView(R.id.iv_item_file_select_img) as ImageView, 1))
            } else {
                Glide.with(holder.itemView.context)
                        .load(data)
                        .asBitmap()
                        .override(width, width)
                        .into(holder.getView(R.id.iv_item_file_select_img) as ImageView)
            }

            holder.setImageResource(R.id.iv_item_file_select_flag,
                    if (selectedImages.contains(data)) R.drawable.general_icon_select else R.drawable.general_icon_checkbox)

            (holder.getView(R.id.iv_item_file_select_flag) as ImageView).setOnClickListener {
                // Deselection is checked first, so a selected path can always be removed even at
                // the limit; with maxNum 9 and nine paths selected, tapping an unselected cell
                // only calls onReachToMax and changes nothing.
                if (selectedImages.contains(data)) {
                    holder.setImageResource(R.id.iv_item_file_select_flag, R.drawable.general_icon_checkbox)
                    selectedImages.remove(data)
                    onItemListener?.onItemRemove(data)
                } else if (selectedImages.size == maxNum) {
                    onItemListener?.onReachToMax()
                } else {
                    holder.setImageResource(R.id.iv_item_file_select_flag, R.drawable.general_icon_select)
                    selectedImages.add(data)
                    onItemListener?.onItemAdd(data)
                }
            }

            (holder.getView(R.id.iv_item_file_select_img) as ImageView).setOnClickListener {
                // Opens the viewer with just this path at index 0, and only when a selection
                // listener is set.
                if (onItemListener != null) {
                    ImageWatcherActivity.start(holder.itemView.context, arrayListOf(data), 0,
                            false,
                            false,
                            false
                    )
                }
            }
        }
    }

    /**
     * Receives selection changes after the adapter has already updated its own list and check
     * icon.
     */
    interface OnImageItemSelectListener {
        fun onItemAdd(url: String)
        fun onItemRemove(url: String)
        fun onReachToMax()
    }

    interface OnImageItemClickListener {
        fun onItemClick(url: String)

    }
}
