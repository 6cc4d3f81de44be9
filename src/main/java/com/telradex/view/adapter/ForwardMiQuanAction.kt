/*
 * Fills the view block for a moment that forwards another moment, and attaches it to the frame
 * layout when invoked as a function. The forwarded moment's avatar, time, name and words are bound
 * into fixed views. Its body is then handed by type to the matching WorldAdapter bind method.
 * Errors thrown while binding are logged instead of propagated, and the container is added to the
 * frame even when there is no forwarded moment.
 */
package com.telradex.view.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.data.entity.Moment
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.OssImp

class ForwardMiQuanAction(private val adapter: WorldAdapter, val data: Moment, private val fl: FrameLayout, private val forwardHeader: ImageView,
                          private val forwardTime: TextView, private val forwardName: TextView, private val container: ViewGroup, private val forwardContent: FrameLayout, private val position: Int
                          , private val clickable: Boolean, private val holder: CommonViewHolder) :()->Unit {
    override fun invoke() {

        data.forwardMoment?.let {
            try {
                Glide.with(fl.context)
                     .load(OssImp.getCompableUrl(data.forwardMoment!!.avatar ?: "", true, 96, 96))
                     .asBitmap()
                     .override(96, 96)
                     .diskCacheStrategy(DiskCacheStrategy.RESULT)
                     .placeholder(R.drawable.telradex_replace)
                     .centerCrop()
                     .into(forwardHeader)

                // The listener keeps a reference to this action and reads the forwarded moment's
                // uid only when clicked.
                forwardHeader.setOnClickListener(ForwardMiQuanAvatarClickListener(this))

                forwardTime.text = getTimeFormatText(data.forwardMoment!!.moment_time)
                forwardName.text = data.forwardMoment!!.name

                val content = container.findViewById<TextView>(R.id.id_source_textview)
                val read = container.findViewById<TextView>(R.id.id_expand_textview)
                adapter.bindWordView(content, read, data.forwardMoment!!.words, data.mid, 5)

                // 1 text, 2 image, 3 video, 4 article, 6 game
                when (data.forwardMoment!!.type) {
                    // Text-only forwards clear any body left over from a reused view; types not
                    // listed leave forwardContent as it is.
                    1 -> forwardContent.removeAllViews()
                    2 -> adapter.bindImageView(forwardContent, data.forwardMoment!!, position, clickable)
                    3 -> adapter.bindVideoView(holder, forwardContent, data.forwardMoment!!, position, clickable)
                    4 -> adapter.bindForwardArticle(forwardContent, data.forwardMoment!!, position, clickable)
                    6 -> adapter.bindGameView(forwardContent, data.forwardMoment!!, position, clickable)
                }
            }
            catch (e: Exception) {
                LogImp.logException(e)
            }
        }
        fl.addView(container)
    }
}
