/*
 * Shows a sticker library as tabbed pages, one page per category, and returns the chosen sticker
 * to the caller. initViews loads the library into StickerImp first. The toolbar and pager are then
 * built from StickerImp's category list and item sets. Tabs and pages are paired only by position,
 * so both lists must give the categories in the same order. The selected tab index is kept in
 * curIndex and mapped through titles to report the category when a fragment calls onStickerSelect.
 */
package com.telradex.view.activity.general

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.module.imp.StickerImp
import com.telradex.view.adapter.MainContentViewAdapter
import com.telradex.view.fragment.StickerStoreFragment
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_sticker_store.*

class StickerStoreActivity : BaseActivity(), StickerStoreFragment.StickerSelectListener {

    companion object {
        fun start(ctx: Activity, requestCode: Int) {
            ctx.startActivityForResult(Intent(ctx, StickerStoreActivity::class.java), requestCode)
        }
    }

    // Category names in tab order, read at curIndex when a sticker is chosen.
    private var titles = mutableListOf<String>()
    // Starts at 0, the first tab, until a tab selection changes it.
    private var curIndex = 0

    override fun getLayoutId(): Int = R.layout.activity_sticker_store

    override fun onStateChange(state: State) {
        // not use
    }

    override fun onStickerSelect(subType: String, fileName: String) {
        // The result carries the current tab's category as "type", plus the sticker's subType and
        // fileName.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("type", titles[curIndex])
            putExtra("subType", subType)
            putExtra("fileName", fileName)
        })
        finish()
    }

    override fun initViews() {
        // The library is unpacked from the assets and read into StickerImp's cache, which the pages are built from.
        StickerImp.initSticker(this, "Stickers.zip")
        initToolBar()
        initViewPager()
    }

    private fun initViewPager() {
        // Titles are loaded and tabs added before the pages are built.
        initTab()

        val adapter = MainContentViewAdapter(supportFragmentManager, this)
        val allSticker = StickerImp.fetchStickerItemSets()
        allSticker.keys.forEach {
            // The key comes from keys, so this lookup is not null.
            val sticker = allSticker[it]!!
            val stickers = ArrayList<StickerStoreFragment.StickerItem>(sticker.size)
            // Only the map values are kept, in the map's iteration order.
            sticker.forEach { (_, value) -> stickers.add(value) }
            adapter.add(StickerStoreFragment.newInstance(stickers))
        }
        vp_sticker_store.adapter = adapter

        // setupWithViewPager rebuilds the tabs from the adapter, which is why initTab(false) below
        // puts the category titles back on them by index.
        tabLayout.setupWithViewPager(vp_sticker_store)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                curIndex = tab?.position ?: 0
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // not use
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // not use
            }
        })
        // Relabels the existing tabs rather than adding new ones.
        initTab(false)
    }

    private fun initTab(isFirst: Boolean = true) {
        if (isFirst) {
            titles.clear()
            titles.addAll(StickerImp.fetchStickerCategory())
        }

        titles.forEachIndexed { i, t ->
            if (isFirst) tabLayout.addTab(tabLayout.newTab().setText(t))
            else tabLayout.getTabAt(i)?.text = t
        }
        // Keeps every category page in memory, so switching tabs does not recreate the fragments.
        vp_sticker_store.offscreenPageLimit = titles.size
    }

    private fun initToolBar() {
        ctb_sticker_store.setTitle("贴纸库")
        ctb_sticker_store.addLeftIcon(1,
                R.drawable.ic_back, 15, 15, View.OnClickListener {
            onBackPressed()
        })
    }

}
