/*
 * Serves guide pages for a ViewPager from a list of image resource ids, creating an ImageView per
 * page and loading the id through Glide.
 */
package com.telradex.view.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

class GuideAdapter(val datas: List<Int>): PagerAdapter() {

    override fun getCount(): Int = datas.size

    /**
     * instantiateItem returns the ImageView itself as the page key, so a plain equality check
     * matches a page to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        Glide.with(container.context).load(datas[position]).asBitmap().into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    }

}
