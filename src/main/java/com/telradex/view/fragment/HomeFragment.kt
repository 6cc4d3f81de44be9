/*
 * Hosts four home tabs in a NoScrollViewPager. A row of label groups switches pages and restyles
 * the labels, with curLabel holding the chosen index. The pager adapter is built 100 ms after
 * initViews, in tab order: HomeFocuseFragment types 1, 2 and 3, then HomeNearByFragment. Tab
 * index, page index and the positions in the three label arrays must all stay in the same order.
 */
package com.telradex.view.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.library.NoScrollViewPager
import com.telradex.view.adapter.MainContentViewAdapter

class HomeFragment : BaseFragment() {
    /**
     * Index of the selected tab, 0 to 3, shared by click handling and refreshLabels.
     */
    private var curLabel = 0
    /**
     * Selected and normal icon arrays are indexed by tab, in the same order as labelTexts.
     */
    private val labelSelectedIconRes = arrayListOf<Int>(R.drawable.home_following_sel, R.drawable.home_world_sel, R.drawable.home_hot_sel, R.drawable.home_nearby_sel)
    private val labelNormalIconRes = arrayListOf<Int>(R.drawable.home_following_nor, R.drawable.home_world_nor, R.drawable.home_hot_nor, R.drawable.home_nearby_nor)
    private val labelTexts = arrayListOf("关注", "世界", "热门", "附近的人")
    private var labelGroups: MutableList<LinearLayout> = ArrayList()

    override fun initViews(view: View) {
        // Filling the list only once stops repeated initViews calls from adding duplicate groups.
        if (labelGroups.isEmpty()) {
            labelGroups.add((this.view!!.findViewById(R.id.ll_home_label_1)))
            labelGroups.add((this.view!!.findViewById(R.id.ll_home_label_2)))
            labelGroups.add((this.view!!.findViewById(R.id.ll_home_label_3)))
            labelGroups.add((this.view!!.findViewById(R.id.ll_home_label_4)))
        }
        // A click on the third group, for example, sets curLabel to 2 and shows page 2, which is
        // the type-3 HomeFocuseFragment.
        labelGroups.forEachIndexed { index, linearLayout ->
            linearLayout.setOnClickListener {
                curLabel = index
                this.view!!.findViewById<NoScrollViewPager>(R.id.nsvp_home).setCurrentItem(index)
                refreshLabels()
            }
        }
        // The pager setup waits 100 ms on the current thread's looper. It takes the fragment
        // manager from the hosting activity.
        Handler().postDelayed({
            if (this.view!!.findViewById<NoScrollViewPager>(R.id.nsvp_home) != null) {
                val pager = this.view!!.findViewById<NoScrollViewPager>(R.id.nsvp_home)
                val manager = this@HomeFragment.activity!!.supportFragmentManager
                pager.setAdapter(MainContentViewAdapter(manager, this@HomeFragment.context!!).let {
                    it.add(HomeFocuseFragment.newInstance(1))
                    it.add(HomeFocuseFragment.newInstance(2))
                    it.add(HomeFocuseFragment.newInstance(3))
                    it.add(HomeNearByFragment())
                    it
                })
                // A limit of 4 with four pages keeps every page alive while the user switches
                // tabs.
                pager.setOffscreenPageLimit(4)
            }
        }, 100)


    }

    /**
     * Walks the first four children of ll_home_label_control, which must line up with the tab
     * order. Child 0 of each group gets the text styling, and child 1 is shown only for the
     * selected tab.
     */
    private fun refreshLabels() {
        for (i in 0..3) {
            with(view!!.findViewById<LinearLayout>(R.id.ll_home_label_control)) {

                with(getChildAt(i) as LinearLayout) {
                    if (i == curLabel) {
                        refresLabelTextAndIcon(this, i, labelSelectedIconRes[i], true)
                        visible(getChildAt(1))
                    } else {
                        refresLabelTextAndIcon(this, i, labelNormalIconRes[i], false)
                        gone(getChildAt(1))
                    }
                }
            }
        }
    }

    /**
     * Selected labels get bold, dark text and the others get normal, light text. The label text
     * comes from labelTexts by index.
     */
    private fun refresLabelTextAndIcon(labelGroup: LinearLayout, index: Int, resId: Int, selected: Boolean = false) {
        val childAt = (labelGroup.getChildAt(0) as TextView)
        if (selected) {
            childAt.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            childAt.setTextColor(Color.parseColor("#333333"))
        } else {
            childAt.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            childAt.setTextColor(Color.parseColor("#dddddd"))
        }
        childAt.text = labelTexts[index]

    }


    override fun getLayoutRes(): Int = R.layout.fragment2_layout

    override fun onStateChange(state: State) {
    }
}
