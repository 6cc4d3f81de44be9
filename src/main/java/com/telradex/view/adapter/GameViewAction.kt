/*
 * Builds a game card for a moment when invoked and adds it to the frame layout. The card layout
 * comes from the adapter's cache, keyed by a tag and the position. The game details are parsed
 * from the moment's res_json, then the title, thumbnail and a GameClickListener sharing this
 * action are set on the card.
 */
package com.telradex.view.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.MiQuanGameModel
import com.telradex.data.entity.Moment
import com.telradex.module.imp.OssImp
import com.telradex.view.widget.JsonFormate

class GameViewAction(private val adapter: WorldAdapter, val fl: FrameLayout, private val position: Int, val data: Moment, val clickable: Boolean) : () -> Unit {

    override fun invoke() {
        val rl = adapter.getCacheItem(fl, R.layout.item_home_view_holder_forwarding_url, "forwarding_game", position)
        val model = JsonFormate.gson.fromJson(data.res_json, MiQuanGameModel::class.java)
        rl.findViewById<TextView>(R.id.tv_item_home_forwarding_article).text = model.title

        // A thumbnail that fails to load is replaced by the placeholder drawable.
        Glide.with(fl.context)
             .load(OssImp.getCompableUrl(model.thumbnail))
             .error(R.drawable.telradex_replace)
             .into(rl.findViewById<ImageView>(R.id.iv_item_home_forwarding_article_thumble))

        rl.findViewById<RelativeLayout>(R.id.rl_item_home_forwarding_article_container)
          .setOnClickListener(GameClickListener(this, model))
        fl.addView(rl)
    }


}
