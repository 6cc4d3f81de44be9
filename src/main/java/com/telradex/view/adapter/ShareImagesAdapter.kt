/*
 * Feeds a pager with one rounded, center-cropped image per URL; each page is a fresh ImageView
 * that serves as its own key, so isViewFromObject compares the view with that key and destroyItem
 * removes it from the container. Tapping a page opens the image viewer on the full URL list at
 * that page's index.
 */
package com.telradex.view.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.widget.glide.GlideRoundTransform

class ShareImagesAdapter(var urls:ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return urls.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The disk cache keeps the transformed bitmap, and the round corners are applied after the
        // crop.
        Glide.with(container.context).load(urls[position]).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(CenterCrop(container.context),GlideRoundTransform(container.context,10)).into(imageView)
        imageView.setOnClickListener {
            ImageWatcherActivity.start(container.context,urls,position,false,false,false)
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
