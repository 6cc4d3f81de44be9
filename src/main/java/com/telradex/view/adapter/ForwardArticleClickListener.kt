/*
 * Handles a tap on a forwarded article card. When clickable, it opens the browser with the summary
 * text as the title and the article URL passed through OssImp.getCompableUrl; otherwise it opens
 * the profile of the moment's uid.
 */
package com.telradex.view.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telradex.data.entity.Moment
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.profile.UserProfileActivity

class ForwardArticleClickListener(private val clickable: Boolean, private val layout: FrameLayout,
                                  private val summary: TextView,private val item:Moment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (clickable)
            BrowserActivity.start(layout.context, BrowserActivity.TYPE_NORMAL, summary.text.toString(), OssImp.getCompableUrl(item.articleUrl))
        else
            UserProfileActivity.start(view.context, item.uid.toInt())
    }
}
