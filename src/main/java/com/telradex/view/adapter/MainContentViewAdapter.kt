/*
 * Backs a view pager with fragments appended through add, in order; each position indexes the list
 * directly, so a fragment must be added before the pager asks for its position.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MainContentViewAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {
    private val list = ArrayList<Fragment>()

    fun add(fragment: Fragment) {
        list.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
