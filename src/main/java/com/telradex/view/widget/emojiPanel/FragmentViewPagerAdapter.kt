package com.telradex.view.widget.emojiPanel

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pager over a list of fragments that the caller fills (and may grow later, then calls
 * notifyDataSetChanged).
 */
class FragmentViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size
}
