package com.telradex.view.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.telradex.view.fragment.ImageDetailFragment

/**
 * Pages of the image watcher: one [ImageDetailFragment] per url (photo or video).
 */
class ImagePagerAdapter(fm: FragmentManager, private val urls: List<String>?) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = ImageDetailFragment.newInstance(urls!![position])

    override fun getCount() = urls?.size ?: 0
}
