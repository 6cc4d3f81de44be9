/*
 * Click handler for a moment's video: a paid video opens a pay dialog, and a free one goes
 * straight to VideoPlayerActivity with the first url in list.
 */
package com.telradex.view.activity.home

import android.view.View
import android.widget.FrameLayout
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.Moment
import com.telradex.module.imp.MiQuanImp
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.widget.dialog.TelradexPayDialog

class VideoClickListener(private val needPayToView: Boolean,
                         private val list: List<String>,
                         private val item: Moment,
                         private val layout: FrameLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        if (needPayToView) {
            // Stores mid and pay_view_money through MiQuanImp before the dialog shows, because
            // VideoPayCallback receives only the amount.
            MiQuanImp.savePayMidwithMoney(item.mid, item.pay_view_money)
            TelradexPayDialog(ActivityTaskStack.getTop()).setMoney(item.pay_view_money).setPayClick(VideoPayCallback).show()
        } else {
                // list must hold at least one url, or list[0] throws.
                VideoPlayerActivity.start(view.context, list[0], false, false, false)
        }
    }
}
