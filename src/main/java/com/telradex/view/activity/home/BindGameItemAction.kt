/*
 * Binds a MiQuanGameModel to the same row layout used for forwarded articles, showing its title
 * and thumbnail and opening its url in BrowserActivity as a game page.
 */
package com.telradex.view.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.data.entity.MiQuanGameModel
import com.telradex.extension.displayFromInternet
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.BrowserActivity

class BindGameItemAction(private val view: View,
                         private val model: MiQuanGameModel) : () -> Unit {

    override fun invoke() {
        view.findViewById<TextView>(R.id.tv_item_home_forwarding_article).text = model.title
        view.findViewById<ImageView>(R.id.iv_item_home_forwarding_article_thumble).displayFromInternet(
                OssImp.getCompableUrl(model.thumbnail)
        )

        view.setOnClickListener {
            // Unlike the article binding, the url also goes through OssImp.getCompableUrl before
            // it is opened.
            BrowserActivity.start(it.context, BrowserActivity.TYPE_GAME, "", OssImp.getCompableUrl(model.url))
        }
    }

}
