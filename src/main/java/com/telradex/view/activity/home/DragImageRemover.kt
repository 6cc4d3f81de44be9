/*
 * Removes one dragged image by url from FriendCircleManager.dragImages, then has the adapter and
 * PublishActivity.renderPublishPlus redraw from the shortened list.
 */
package com.telradex.view.activity.home

import com.telradex.view.adapter.ImagePublishAdapter
import com.telradex.view.widget.miquan.FriendCircleManager

class DragImageRemover(private val adapter: ImagePublishAdapter,
                       private val activity: PublishActivity) : (String) -> Unit {

    override fun invoke(url: String) {
        FriendCircleManager.dragImages.remove(url)
        adapter.notifyDataSetChanged()
        activity.renderPublishPlus()
    }

}
