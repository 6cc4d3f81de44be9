/*
 * Renders menu entries as icon-and-title tiles and opens a screen for the tapped one. The tile at
 * position 0 gets the purple border when it is bound. lastItemLinearLayout tracks the selected
 * container, so a tap moves the purple border to the new tile and turns the old one gray.
 * startNewActivity picks the destination by position, and its mapping depends on whether the list
 * has exactly five entries.
 */
package com.telradex.view.adapter

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.data.config.Config
import com.telradex.data.entity.ProfileMenuItem
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.find.MapActivity
import com.telradex.view.activity.find.TranslationActivity
import com.telradex.view.activity.general.BrowserActivity

/**
 * Desc:发现适配器
 */
class FindAdapter(ctx: Context?, var datas: MutableList<ProfileMenuItem>) : CommonRecyclerAdapter<ProfileMenuItem>(ctx, datas) {
    //上一个选中的item
    var lastItemLinearLayout: RelativeLayout? = null

    override fun getLayoutRes(data: ProfileMenuItem?, position: Int): Int {
        return R.layout.item_find
    }

    override fun convert(holder: CommonViewHolder, data: ProfileMenuItem, position: Int) {
        //默认选中第一个位置
        if (position == 0) {
            // Each time position 0 is bound, the selection is reset to that tile, whatever was
            // tapped before.
            lastItemLinearLayout = holder.getView(R.id.rl_item_find_container) as RelativeLayout
            lastItemLinearLayout?.setBackgroundResource(R.drawable.border_purple)
        }
        (holder.getView(R.id.rl_item_find_container) as RelativeLayout).setOnClickListener {
            val view = it
            //只有切换到新的item时才更新边框
            if (lastItemLinearLayout != it) {
                //设置边框
                it.setBackgroundResource(R.drawable.border_purple)
                //去除掉前一个选中的item的状态
                lastItemLinearLayout?.setBackgroundResource(R.drawable.border_gray)
                //记录当前选中的item
                lastItemLinearLayout = it as RelativeLayout
            }
            //启动新的activity
            startNewActivity(view, position)
        }
        //为ImageView赋值
        (holder.getView(R.id.iv_item_find_thumble)as ImageView).setBackgroundResource(data.redId)
        //设置title
        (holder.getView(R.id.tv_item_find_title)as TextView).text = data.name
    }

    /**
     * 启动新的Activity
     * @position  点击的Activity的对应的position
     */
    private fun startNewActivity(view: View, position: Int) {
        // Branches are tried in order. With five entries, positions 1, 2 and 3 open news,
        // translation and AR. Position 4 falls to else, where 4 == size - 1 opens the game page.
        // With any other size, news is at 5, translation at 1 and AR at 2.
        when (position) {
        //地图
            0 -> {
                // Both map entries first ask the top activity for coarse and fine location, and
                // the map opens only from onGranted.
                ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        //map "nearby"
                        MapActivity.start(view.context, "nearby")
                    }
                })
            }
        //资讯
            if (datas.size == 5) 1 else 5 -> {
                BrowserActivity.start(view.context, BrowserActivity.TYPE_NEWS, "", "")
            }
        //翻译
            if (datas.size == 5) 2 else 1 -> {
                TranslationActivity.start(view.context)
            }
        //AR
            if (datas.size == 5) 3 else 2 -> {
                ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        //map "ar"
                        MapActivity.start(view.context, "ar")
                    }
                })
            }
            else -> {
                // A position not matched above opens the game page only when it is the last item.
                // Otherwise the tap does nothing beyond the border change.
                if (position == datas.size - 1) {
                    BrowserActivity.start(view.context, BrowserActivity.TYPE_GAME, "", Config.GAME_HOME_URL)
                }
            }
        }
    }
}
