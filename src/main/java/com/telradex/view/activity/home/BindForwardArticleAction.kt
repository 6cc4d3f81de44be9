/*
 * Binds a forwarded article held as JSON to a row view: the title, a thumbnail from "avatar", and
 * a click that opens "url" in BrowserActivity as a normal page.
 */
package com.telradex.view.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.extension.displayFromInternet
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.BrowserActivity
import org.json.JSONObject

class BindForwardArticleAction(private val view: View,
                               private val forwardArticleJson: JSONObject) : () -> Unit {

    override fun invoke() {
        // getString throws JSONException on a missing key, so the later steps, including the click
        // listener, are skipped.
        view.findViewById<TextView>(R.id.tv_item_home_forwarding_article).text = forwardArticleJson.getString("title")

        view.findViewById<ImageView>(R.id.iv_item_home_forwarding_article_thumble).displayFromInternet(
                OssImp.getCompableUrl(forwardArticleJson.getString("avatar"))
        )

        view.setOnClickListener {
            BrowserActivity.start(it.context, BrowserActivity.TYPE_NORMAL, "", forwardArticleJson.getString("url"))
        }
    }

}
