/*
 * Gives the circle navigation view an image loader that loads each avatar URL through Glide into
 * the circular image view.
 */
package com.telradex.view.activity.session.main

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.circleView.CircleNavView

object AvatarImageLoader : CircleNavView.ImageLoader {
    override fun displayImage(context: Context, url: String?, imageView: CircleImageView) {
        // The cast lets Glide use the circle view as its target.
        Glide.with(context).load(url)
            .into(imageView as ImageView);
    }
}
