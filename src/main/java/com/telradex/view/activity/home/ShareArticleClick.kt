/*
 * Opens FriendCircleManager.sharedArticle's url in BrowserActivity on click.
 */
package com.telradex.view.activity.home

import android.view.View
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.widget.miquan.FriendCircleManager

object ShareArticleClick : View.OnClickListener {

    override fun onClick(v: View) {
        BrowserActivity.start(v.context,
                if (FriendCircleManager.type == PublishActivity.TYPE_SHARE_GAME) BrowserActivity.TYPE_GAME else BrowserActivity.TYPE_NORMAL,
                "",
                OssImp.getCompableUrl(FriendCircleManager.sharedArticle["url"]!!)
        )
    }
}
