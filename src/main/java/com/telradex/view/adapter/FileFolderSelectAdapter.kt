/*
 * Lists picture folders in a popup for the user to choose one, and hands the tapped row index to
 * folderItemSelectListener. Row 0 always shows a fixed title and an empty count, whatever its
 * folder data holds. Other rows show the folder name and the number of images it holds.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import com.telradex.R
import com.telradex.data.entity.PictureFolderModel
import com.telradex.extension.displayFromLocal
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class FileFolderSelectAdapter(ctx: Context, datas: List<PictureFolderModel>)
    : CommonRecyclerAdapter<PictureFolderModel>(ctx, datas) {
    override fun getLayoutRes(data: PictureFolderModel?, position: Int): Int {
        return R.layout.item_pop_window_top
    }

    var folderItemSelectListener: OnFolderItemSelectListener? = null

    override fun convert(holder: CommonViewHolder, data: PictureFolderModel, position: Int) {
        // The thumbnail is the folder's first image at 50x50, and it is loaded only when the
        // folder has at least one image.
        if (data.imageUriList.size > 0) {
            holder.setImageUri(R.id.iv_popwindow_top, object : CommonViewHolder.HolderImageLoader {
                override fun displayImage(context: Context?, view: ImageView) {
                    view.displayFromLocal(data.imageUriList[0], 50, 50)
                }
            })
        }

        holder.setText(R.id.tv_popwindow_top_name, if (position == 0) "所有照片" else data.folderName)
        holder.setText(R.id.tv_popwindow_top_number, if (position == 0) "" else data.imageUriList.size.toString())
        holder.itemView.setOnClickListener {
            // Reports the position rather than the model; if no listener is set, the tap is
            // ignored.
            folderItemSelectListener?.onFolderItemSelect(position)
        }

    }

    interface OnFolderItemSelectListener {
        fun onFolderItemSelect(index: Int)
    }
}
