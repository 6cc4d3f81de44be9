/*
 * Shows a two-column grid of four cloud-file categories (pictures, video, audio, files) under a
 * white toolbar. The activity registers itself as the adapter's selection listener and opens
 * YunFileActivity for the chosen category. It reacts to no state changes.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.ProfileMenuItem
import com.telradex.view.adapter.YunControlAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_yun_file_control.*

/**@class YunFileControlActivity 文件描述: 文件管理的列表
 */
class YunFileControlActivity : BaseActivity(), YunControlAdapter.OnItemSelectListener {
    // The grid position, not the ProfileMenuItem id, selects the type. Positions 0 and 3 pass 0
    // and 3, while position 1 (视频) passes 2 and position 2 (语音) passes 1. Any other index does
    // nothing.
    override fun onItemSelect(index: Int, ctx: Context) {
        when (index) {
            0 -> {
                YunFileActivity.start(this,0)
            }
            1 -> {
                YunFileActivity.start(this,2)
            }
            2 -> {
                YunFileActivity.start(this,1)
            }
            3 -> {
                YunFileActivity.start(this,3)
            }
            else -> {

            }
        }
    }

    override fun initVariables() {
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, YunFileControlActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_yun_file_control


    override fun onStateChange(state: State) {

    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                    onBackPressed()
                })
                .setTextColor(Color.BLACK)
                .setBackgroundColor(Color.WHITE)
                .addTitleText("云文件")
                .apply()

        rv_include.layoutManager = GridLayoutManager(this, 2)
        // The list order fixes the positions that onItemSelect maps to types, so reordering these
        // items changes which screen each one opens.
        rv_include.adapter = YunControlAdapter(this, arrayListOf(
                ProfileMenuItem(1, "图片", R.drawable.yun_selector_pic),
                ProfileMenuItem(2, "视频", R.drawable.yun_selector_video),
                ProfileMenuItem(3, "语音", R.drawable.yun_selector_audio),
                ProfileMenuItem(4, "文件", R.drawable.yun_selector_file)
        ))
        (rv_include.adapter as YunControlAdapter).intemSelectListener = this
    }
}
