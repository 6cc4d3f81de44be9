/*
 * Runs a multi-image editor: the URLs passed in the "datas" extra fill urlList, each non-empty URL
 * gets an ImageEditFragment in a paging container, and a horizontal preview strip chooses which
 * fragment currentIndex points at. Three bottom tabs (layout, filter, sticker) swap the adapter on
 * rcv_bottom_control, and every tool first passes through checkCanEdit, which refuses GIF sources.
 * While a tool is active its fragment calls carry a trailing 3; onConfirm then sends the same kind
 * of call with 1 and onCancel with 2, chosen by CURRENT_BOTTOM_MODE and curType. onFinish saves
 * every fragment and, once all paths are back, opens PublishActivity with them.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.FileModel
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.NoScrollViewPager
import com.telradex.library.TouchProcessBar
import com.telradex.module.imp.StickerImp
import com.telradex.view.activity.general.StickerStoreActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.adapter.FilterAdapter
import com.telradex.view.adapter.ImageEditPreviewAdapter
import com.telradex.view.adapter.LayoutAdapter
import com.telradex.view.adapter.MainContentViewAdapter
import com.telradex.view.adapter.StickerAdapter
import com.telradex.view.fragment.ImageEditFragment
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.base.Dialog

/**
 * urlList and fragmentList must stay aligned. Real URLs come first and an optional empty add slot
 * is always last, so fragment i belongs to urlList[i] for every real entry.
 */
class ImageEditActivity : BaseActivity() {


    private var loadingDialog: TelradexLoadingDialog? = null

    /**
     * Backs both the preview strip adapter and the fragment builder in refreshContainerAdapter.
     */
    internal  val urlList = ArrayList<String>()
    /**
     * Shared with stickerAdapter. setupSticker fills it on the first visit to the sticker tab, and
     * a sticker-store result replaces it.
     */
    private val stickerUrls = ArrayList<String>()

    /**
     * One fragment per non-empty URL, in urlList order. Every tool indexes it with currentIndex.
     */
    internal   val fragmentList = ArrayList<ImageEditFragment>()


    /**
     * Appends rather than replaces, so callers must first remove an earlier empty slot, as
     * onActivityResult does. Example: 3 URLs give size 4 with a trailing slot; 9 URLs give 9 with
     * no slot.
     */
    private fun refreshUrls(urls: ArrayList<String>) {
        urlList.addAll(urls)

        // an empty entry stands for the "add image" slot while fewer than 9 images are present
        if (urlList.size < 9) {
            urlList.add("")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_image_edit
    }

    override fun initViews() {
        setupView()
    }

    override fun onStateChange(state: State) {

    }

    /**
     * Changed only by a click on a preview strip item; every tool reads fragmentList at this
     * index.
     */
    internal var currentIndex = 0

    /**
     * The order matters. The preview strip comes first, then the pager built from the already
     * filled urlList. The nav icons must be in navImgs before refershNavView runs, and
     * changeLayoutUI at the end makes the layout tab the default.
     */
    private fun setupView() {

        findViewById<RecyclerView>(R.id.rcv_top_preview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcv_top_preview).adapter = imagePreviewAdapter

        imagePreviewAdapter.notifyDataSetChanged()


        refreshContainerAdapter(true)


        findViewById<RecyclerView>(R.id.rcv_bottom_control).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<ImageView>(R.id.iv_show_more_sticker).setOnClickListener {
            if (curFunctionType == TYPE_STICKER) {
                StickerStoreActivity.start(this, RequestCode.REQUEST_GET_STICKER_STORE)
            } else if (curFunctionType == TYPE_FILTER) {
                showFilterSettingPanel()
            }
        }

        navImgs.add(findViewById<ImageView>(R.id.iv_layout))
        navImgs.add(findViewById<ImageView>(R.id.iv_filter))
        navImgs.add(findViewById<ImageView>(R.id.iv_sticker))

        refershNavView(0)

        // Maps the bar's integer to each adjustment's own scale and sends it to the current
        // fragment with trailing 3. Examples: contrast at 25 gives 25/25 = 1.0, sharpen at 50
        // gives (50-50)/12 = 0, and vignette is negated, so 40 gives -0.4.
        findViewById<TouchProcessBar>(R.id.touchProcessBar).setListener(object : TouchProcessBar.onProgressChangeListener {
            override fun progress(i: Int) {
                if (curType == TYPE_FILTER_BRIGHT) {
                    fragmentList[currentIndex].setLight(i.toFloat(), 3)
                } else if (curType == TYPE_FILTER_CONTRAST) {
                    fragmentList[currentIndex].setContrast(i / 25f, 3)
                } else if (curType == TYPE_FILTER_SATURATION) {
                    fragmentList[currentIndex].setSaturation(i / 100f, 3)
                } else if (curType == TYPE_FILTER_SHARPEN) {
                    fragmentList[currentIndex].setSharpen((i - 50) / 12f, {}, {}, 3)
                } else if (curType == TYPE_FILTER_PARTICLE) {
                    fragmentList[currentIndex].gNoise(i / 100f, {}, {}, 3)
                } else if (curType == TYPE_FILTER_VIGNETTE) {
                    fragmentList[currentIndex].dark(i / -100f, {}, {}, 3)
                } else if (curType == TYPE_FILTER_TEMPERATURE) {
                    fragmentList[currentIndex].temperature(i, 3)
                }

                // The readout shows the raw bar value, not the scaled one passed to the fragment.
                findViewById<TextView>(R.id.tv_progress_value).text = i.toString()
            }

        })

        loadingDialog = TelradexLoadingDialog(this)
        loadingDialog?.setLoadingText("正在处理，请稍后...")

        changeLayoutUI()
    }


    /**
     * Both lists are indexed in parallel with navImgs: 0 layout, 1 filter, 2 sticker, in the order
     * setupView adds them.
     */
    private val icon_nav_sel = listOf(
            R.drawable.pic_edit_type_sel,
            R.drawable.pic_edit_filter_sel,
            R.drawable.pic_edit_sticker_sel)
    private val icon_nav_unsel = listOf(
            R.drawable.pic_edit_type_nor,
            R.drawable.pic_edit_filter_nor,
            R.drawable.pic_edit_sticker_nor)
    private val navImgs = ArrayList<ImageView>()

    /**
     * Gives the tab at pos its selected icon and every other tab its unselected one. A pos outside
     * 0..2 leaves all three unselected.
     */
    internal fun refershNavView(pos: Int) {
        for ((index, value) in navImgs.withIndex()) {
            value.setBackgroundResource(if (index == pos) icon_nav_sel[index] else icon_nav_unsel[index])
        }
    }

    /**
     * Reached from the more button while the filter tab is active. It swaps the preset list for
     * seven adjustments whose label, selected-icon and unselected-icon lists line up by position,
     * and it sets the first settings level so onCancel can step back.
     */
    private fun showFilterSettingPanel() {
        filterSettingMode = FILTER_MODE_FIRST
        gone(findViewById<ImageView>(R.id.iv_show_more_sticker))
        visible(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control))
        findViewById<RecyclerView>(R.id.rcv_bottom_control).adapter = LayoutAdapter(this@ImageEditActivity, mutableListOf("曝光", "对比度", "饱和度", "锐化", "色温", "颗粒", "暗角"),
                mutableListOf(R.drawable.pic_edit_bright_sel,
                        R.drawable.pic_edit_compared_sel,
                        R.drawable.pic_edit_saturation_sel,
                        R.drawable.pic_edit_sharpen_sel,
                        R.drawable.pic_edit_temperature_sel,
                        R.drawable.pic_edit_yes_sel,
                        R.drawable.pic_edit_vignette_sel),
                mutableListOf(R.drawable.pic_edit_bright_nor,
                        R.drawable.pic_edit_compared_nor,
                        R.drawable.pic_edit_saturation_nor,
                        R.drawable.pic_edit_sharpen_nor,
                        R.drawable.pic_edit_temperature_nor,
                        R.drawable.pic_edit_yes_nor,
                        R.drawable.pic_edit_vignette_nor)) {
            // The labels here must match the when branches and the titleMaps values exactly;
            // otherwise curType keeps its previous value. Choosing one moves to the second level,
            // shows the top sub panel, sets the title and resets the bar.
            checkCanEdit {
                when (it) {
                    "曝光" -> curType = TYPE_FILTER_BRIGHT
                    "对比度" -> curType = TYPE_FILTER_CONTRAST
                    "饱和度" -> curType = TYPE_FILTER_SATURATION
                    "锐化" -> curType = TYPE_FILTER_SHARPEN
                    "色温" -> curType = TYPE_FILTER_TEMPERATURE
                    "颗粒" -> curType = TYPE_FILTER_PARTICLE
                    "暗角" -> curType = TYPE_FILTER_VIGNETTE
                }
                filterSettingMode = FILTER_MODE_SECOND
                visible(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control))
                visible(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control_top))
                notifySubControlChange()
                notifyControlProcess()
            }
        }
    }

    // resets the progress bar to the default value of the selected adjustment
    internal fun notifyControlProcess() {
        // Traced through the progress listener: 50 gives saturation 0.5 and sharpen 0, 25 gives
        // contrast 1.0, and 34 is the temperature value onCancel sends back.
        val value = when (curType) {
            TYPE_FILTER_SATURATION, TYPE_FILTER_SHARPEN -> 50
            TYPE_FILTER_TEMPERATURE -> 34
            TYPE_FILTER_CONTRAST -> 25
            else -> 0
        }
        findViewById<TouchProcessBar>(R.id.touchProcessBar).setCurValue(value)
        findViewById<TextView>(R.id.tv_progress_value).text = value.toString()
    }


    /**
     * Created on first use in setupView, after urlList is filled. The add slot opens the picker
     * with a limit of 9 and the current list. Any other item moves currentIndex and the pager,
     * returns to the layout tab and hides the sub panel.
     */
    private val imagePreviewAdapter by lazy {
        ImageEditPreviewAdapter(this@ImageEditActivity, urlList) { selectPosition, isAdd ->
            if (isAdd) {
                ImagePickerActivity.start(this@ImageEditActivity, RequestCode.REQUEST_SELECT_IMIAGES, 9, ImagePickerActivity.TYPE_LOCAL, urlList, false)
            } else {
                currentIndex = selectPosition
                findViewById<NoScrollViewPager>(R.id.nsvp_container).currentItem = selectPosition
                refershNavView(0)
                changeLayoutUI()
                hiddenSubControl()
            }
        }
    }

    /**
     * Keyed by curType values and filled in init. notifySubControlChange reads it, so a type with
     * no entry leaves the title empty.
     */
    private var titleMaps = ArrayMap<Int, String>()

    private val TYPE_HOT = 1
    private val TYPE_CROP = 2
    private val TYPE_FILTER = 3
    private val TYPE_STICKER = 4

    /**
     * Decides what the more button does: it opens the sticker store for TYPE_STICKER, opens the
     * adjustment panel for TYPE_FILTER, and does nothing for any other value.
     */
    private var curFunctionType = TYPE_HOT


    /**
     * Values for curType on the layout tab. They are kept apart from the filter values 20–26 so
     * that one curType field can serve both tabs.
     */
    internal val TYPE_CROP_RECT = 11
    internal val TYPE_CROP_BLANK = 12
    internal val TYPE_CROP_FLIHPEIZONTAL = 13
    internal val TYPE_CROP_ROTATE = 14

    //滤镜操作
    internal val TYPE_FILTER_BRIGHT = 20
    internal val TYPE_FILTER_CONTRAST = 21
    internal val TYPE_FILTER_SATURATION = 22
    internal val TYPE_FILTER_SHARPEN = 23
    internal val TYPE_FILTER_TEMPERATURE = 24
    internal val TYPE_FILTER_PARTICLE = 25
    internal val TYPE_FILTER_VIGNETTE = 26

    /**
     * -1 means no tool has been chosen; neither onCancel nor onConfirm has a branch for it.
     */
    internal var curType = -1


    //底部标签页
    private val MODE_BOTTOM_LAYOUT = 1
    private val MODE_BOTTOM_FILTER = 2
    private val MODE_BOTTOM_STICKER = 3
    /**
     * Selects which tool group onCancel and onConfirm act on. Only changeLayoutUI, realShowFilter
     * and showSticker set it.
     */
    private var CURRENT_BOTTOM_MODE = MODE_BOTTOM_LAYOUT

    /**
     * With isFirst it builds a new adapter from every non-empty URL. Otherwise it appends
     * fragments only for urlList positions from the adapter's count onward. Example: with 3
     * fragments and urlList [a,b,c,d,e,""], it adds d and e and skips the slot. The offscreen
     * limit of urlList.size keeps every page retained by the pager.
     */
    private fun refreshContainerAdapter(isFirst: Boolean) {
        if (isFirst) {

            val adapter = MainContentViewAdapter(supportFragmentManager, this@ImageEditActivity)
            for (url in urlList) {
                if (url.isNotEmpty()) {
                    val v = ImageEditFragment()
                    fragmentList.add(v.newInstance(url) as ImageEditFragment)
                }
            }

            for (f in fragmentList) {
                adapter.add(f)
            }

            findViewById<NoScrollViewPager>(R.id.nsvp_container).adapter = adapter

        } else {
            // Assumes the first call has already installed a MainContentViewAdapter on the pager.
            val adapter = findViewById<NoScrollViewPager>(R.id.nsvp_container).adapter as MainContentViewAdapter
            val size = adapter.count
            if (urlList.size > size) {
                for (i in size until urlList.size) {
                    if (urlList[i].isNotEmpty()) {
                        val v = ImageEditFragment().newInstance(urlList[i]) as ImageEditFragment
                        fragmentList.add(v)
                        adapter.add(v)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        }
        findViewById<NoScrollViewPager>(R.id.nsvp_container).offscreenPageLimit = urlList.size
    }


    /**
     * Takes a View so it can serve as a click handler. The default stickers load only while
     * stickerUrls is still empty, so later visits keep a category picked from the store.
     */
    fun showSticker(view: View) {
        checkCanEdit {
            CURRENT_BOTTOM_MODE = MODE_BOTTOM_STICKER
            filterSettingMode = FILTER_MODE_NONE
            refershNavView(2)
            curFunctionType = TYPE_STICKER
            visible(findViewById<ImageView>(R.id.iv_show_more_sticker))
            findViewById<ImageView>(R.id.iv_show_more_sticker).setImageResource(R.drawable.img_edit_more)
            findViewById<RecyclerView>(R.id.rcv_bottom_control).adapter = stickerAdapter
            if (stickerUrls.isEmpty()) {
                setupSticker()
            }
        }
    }

    /**
     * Takes the first item of the first set from StickerImp and builds each path as
     * LOCAL_STICKER_PATH + folder + "/" + name. An empty set map adds nothing.
     */
    private fun setupSticker() {
        val sets = StickerImp.fetchStickerItemSets()
        if (sets.isNotEmpty()) {
            val typeR = sets[sets.keyAt(0)]!!
            val item = typeR[typeR.keyAt(0)]!!
            val data = item.stickers.map { "${StickerImp.LOCAL_STICKER_PATH}${item.folder}/$it" }
            stickerUrls.addAll(data)
            stickerAdapter.notifyItemRangeInserted(0, stickerUrls.size)
        }
    }

    /**
     * Each sticker chosen in the adapter is added to the current fragment.
     */
    private val stickerAdapter by lazy {
        StickerAdapter(this@ImageEditActivity, stickerUrls, {
            fragmentList[currentIndex].addSticker(it)
        })
    }

    /**
     * Gate for every tool. The block runs only when the current fragment's url does not end with
     * ".gif"; otherwise a dialog is shown and nothing changes.
     */
    internal fun checkCanEdit(block: () -> Unit) {
        val ur = fragmentList[currentIndex].url
        if (ur.endsWith(".gif")) {
            showAlertDialog()
        } else {
            block()
        }
    }


    fun showFilter(view: View) {
        checkCanEdit {
            realShowFilter()
        }
    }

    /**
     * onCancel also calls this from the first settings level, so it rebuilds the preset list from
     * scratch and hides the sub panel. The thumbnail is the current bitmap scaled to one eighth
     * per side, so 4000×3000 gives 500×375. The fragment's bitmap must already be loaded, or the
     * !! throws.
     */
    private fun realShowFilter() {
        CURRENT_BOTTOM_MODE = MODE_BOTTOM_FILTER
        refershNavView(1)
        curFunctionType = TYPE_FILTER

        gone(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control))

        visible(findViewById<ImageView>(R.id.iv_show_more_sticker))
        findViewById<ImageView>(R.id.iv_show_more_sticker).setImageResource(R.drawable.img_edit_set)


        findViewById<RecyclerView>(R.id.rcv_bottom_control).adapter = FilterAdapter(this@ImageEditActivity, filters, filterNames, fragmentList[currentIndex].bitmap!!.run {
            Bitmap.createScaledBitmap(fragmentList[currentIndex].bitmap!!, fragmentList[currentIndex].bitmap!!.width / 8, fragmentList[currentIndex].bitmap!!.height / 8, false)
        }, {


            fragmentList[currentIndex].filter(it)
        })
    }

    fun showLayout(view: View) {
        checkCanEdit {
            changeLayoutUI()
        }
    }


    /**
     * A dialog that can't be cancelled and whose single button only dismisses it.
     */
    private fun showAlertDialog() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("gif图片不可编辑")
                .setDialogCancelable(false)
                .setCancelButtonVisibility(false)
                .setRightButton("知道了") { v: View, dialog: Dialog ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * The default tab, also entered from setupView and on every preview switch. Each label records
     * curType and at once runs its fragment operation with trailing 3.
     */
    internal fun changeLayoutUI() {
        CURRENT_BOTTOM_MODE = MODE_BOTTOM_LAYOUT
        filterSettingMode = FILTER_MODE_NONE
        refershNavView(0)
        gone(findViewById<ImageView>(R.id.iv_show_more_sticker))
        findViewById<RecyclerView>(R.id.rcv_bottom_control).adapter = LayoutAdapter(this@ImageEditActivity, mutableListOf("裁剪", "留白", "水平翻转", "旋转"),
                mutableListOf(R.drawable.pic_edit_clip_sel,
                        R.drawable.pic_edit_blank_sel,
                        R.drawable.pic_edit_flip_sel,
                        R.drawable.pic_edit_rotat_sel),
                mutableListOf(R.drawable.pic_edit_clip_nor,
                        R.drawable.pic_edit_blank_nor,
                        R.drawable.pic_edit_flip_nor,
                        R.drawable.pic_edit_rotat_nor)) {
            checkCanEdit {
                when (it) {
                    "裁剪" -> {
                        curType = TYPE_CROP_RECT
                        fragmentList[currentIndex].showCropView()
                    }
                    "留白" -> {
                        curType = TYPE_CROP_BLANK
                        fragmentList[currentIndex].blank(3)
                    }
                    "水平翻转" -> {
                        curType = TYPE_CROP_FLIHPEIZONTAL
                        fragmentList[currentIndex].flihpeizontal(3)
                    }
                    "旋转" -> {
                        curType = TYPE_CROP_ROTATE
                        fragmentList[currentIndex].retate(3)
                    }
                }
                // Picking any tool other than crop removes a crop overlay left from an earlier
                // crop choice.
                if (curType != TYPE_CROP_RECT) {
                    hiddenCropView()
                }

                visible(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control))
                notifySubControlChange()
            }
        }

    }

    internal fun hiddenCropView() {
        fragmentList[currentIndex].hiddenCropView()
    }


    //滤镜设置模式
    private val FILTER_MODE_NONE = 1
    private val FILTER_MODE_FIRST = 2
    internal val FILTER_MODE_SECOND = 3
    internal var filterSettingMode = FILTER_MODE_NONE

    /**
     * Two independent steps. First it pops one panel level. Then, since curType is never reset, it
     * sends the call for the current curType with trailing 2; so cancelling from SECOND both hides
     * the top panel and sends that adjustment's call.
     */
    fun onCancel(view: View) {
        if (filterSettingMode == FILTER_MODE_NONE) {
            hiddenSubControl()
            if (curType == TYPE_CROP_RECT) {
                hiddenCropView()
            }
        } else if (filterSettingMode == FILTER_MODE_FIRST) {
            filterSettingMode = FILTER_MODE_NONE
            realShowFilter()
        } else if (filterSettingMode == FILTER_MODE_SECOND) {
            filterSettingMode = FILTER_MODE_FIRST
            gone(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control_top))
        }


        if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_LAYOUT) {
            when (curType) {
                TYPE_CROP_ROTATE -> fragmentList[currentIndex].retate(2)
                TYPE_CROP_FLIHPEIZONTAL -> fragmentList[currentIndex].flihpeizontal(2)
                TYPE_CROP_BLANK -> fragmentList[currentIndex].blank(2)
            }
        } else if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_FILTER) {

            when (curType) {
                TYPE_FILTER_BRIGHT -> fragmentList[currentIndex].setLight(-1f, 2)
                TYPE_FILTER_CONTRAST -> fragmentList[currentIndex].setContrast(-1f, 2)
                TYPE_FILTER_SATURATION -> fragmentList[currentIndex].setSaturation(-1f, 2)
                TYPE_FILTER_SHARPEN -> fragmentList[currentIndex].setSharpen(0f, {

                }, {

                }, 2)
                TYPE_FILTER_PARTICLE -> fragmentList[currentIndex].gNoise(-1f, {

                }, {

                }, 2)
                TYPE_FILTER_VIGNETTE -> fragmentList[currentIndex].dark(-1f, {

                }, {

                }, 2)
                // 34 matches the temperature default that notifyControlProcess puts on the bar.
                TYPE_FILTER_TEMPERATURE -> fragmentList[currentIndex].temperature(34, 2)
            }

        } else if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_STICKER) {

        }

    }

    /**
     * Always hides the sub panel first and leaves filterSettingMode unchanged. It then sends the
     * tool's call with trailing 1; only crop calls crop() and then removes its overlay.
     */
    fun onConfirm(view: View) {
        hiddenSubControl()
        if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_LAYOUT) {
            when (curType) {
                TYPE_CROP_ROTATE -> fragmentList[currentIndex].retate(1)
                TYPE_CROP_FLIHPEIZONTAL -> fragmentList[currentIndex].flihpeizontal(1)
                TYPE_CROP_BLANK -> fragmentList[currentIndex].blank(1)
                TYPE_CROP_RECT -> {
                    fragmentList[currentIndex].crop()
                    hiddenCropView()
                }
            }
        } else if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_FILTER) {

            when (curType) {
                TYPE_FILTER_BRIGHT -> fragmentList[currentIndex].setLight(-1f, 1)
                TYPE_FILTER_CONTRAST -> fragmentList[currentIndex].setContrast(-1f, 1)
                TYPE_FILTER_SATURATION -> fragmentList[currentIndex].setSaturation(-1f, 1)
                TYPE_FILTER_SHARPEN -> fragmentList[currentIndex].setSharpen(-5f, {

                }, {

                }, 1)
                TYPE_FILTER_PARTICLE -> fragmentList[currentIndex].gNoise(0f, {

                }, {

                }, 1)
                TYPE_FILTER_VIGNETTE -> fragmentList[currentIndex].dark(1f, {

                }, {

                }, 1)
                TYPE_FILTER_TEMPERATURE -> fragmentList[currentIndex].temperature(-1, 1)
            }

        } else if (CURRENT_BOTTOM_MODE == MODE_BOTTOM_STICKER) {

        }

    }

    /**
     * Parallel to filterNames by index, 12 entries each. The first entry, 0, pairs with the first
     * name, and the rest are cube drawable resources.
     */
    private val filters = ArrayList<Int>()
    private val filterNames = mutableListOf("原图", "美好", "午后", "清凉", "薄荷", "明媚", "印象", "日系", "森林", "胶卷", "回忆", "黑白")


    /**
     * Filled by onFinish's save callbacks. Its size reaching fragmentList.size signals that every
     * save has returned.
     */
    internal val savedPath = ArrayList<String>()

    /**
     * Property initialisers and init blocks run in declaration order. This block therefore sees
     * the TYPE_ values, titleMaps and filters already set; placed above them, every titleMaps key
     * would be 0. It also loads the native "image" library when the activity is constructed.
     */
    init {
        System.loadLibrary("image")

        titleMaps[TYPE_CROP_RECT] = "裁剪"
        titleMaps[TYPE_CROP_BLANK] = "留白"
        titleMaps[TYPE_CROP_FLIHPEIZONTAL] = "水平翻转"
        titleMaps[TYPE_CROP_ROTATE] = "旋转"

        titleMaps[TYPE_FILTER_BRIGHT] = "曝光"
        titleMaps[TYPE_FILTER_CONTRAST] = "对比度"
        titleMaps[TYPE_FILTER_SATURATION] = "饱和度"
        titleMaps[TYPE_FILTER_SHARPEN] = "锐化"
        titleMaps[TYPE_FILTER_TEMPERATURE] = "色温"
        titleMaps[TYPE_FILTER_PARTICLE] = "颗粒"
        titleMaps[TYPE_FILTER_VIGNETTE] = "暗角"


        filters.add(0)
        filters.add(R.drawable.cube_05)
        filters.add(R.drawable.cube_07)
        filters.add(R.drawable.cube_c9)
        filters.add(R.drawable.cube_e6)
        filters.add(R.drawable.cube_fp1)
        filters.add(R.drawable.cube_hb1)
        filters.add(R.drawable.cube_q4)
        filters.add(R.drawable.cube_q9)
        filters.add(R.drawable.cube_se1)
        filters.add(R.drawable.cube_t2)
        filters.add(R.drawable.cube_x3)

    }

    /**
     * Starts the save on every fragment at once; each callback gets a path or an empty string. A
     * path is added to savedPath, while an empty result clears savedPath and shows a toast. After
     * each callback a check on the UI thread waits for one path per fragment, then dismisses the
     * dialog, opens PublishActivity and finishes. Example: with 3 fragments this happens after the
     * third path arrives.
     */
    fun onFinish(view: View) {

        val loadingDialog = TelradexLoadingDialog(this)
        loadingDialog.setLoadingText("正在处理图片，请稍后")
        loadingDialog.show()

        savedPath.clear()
        fragmentList.forEach {
            it.save {
                if (it.isNotEmpty()) {
                    savedPath.add(it)
                } else {
                    savedPath.clear()
                    this@ImageEditActivity.runOnUiThread {
                        loadingDialog.dismiss()
                        toast("图片存储到本地失败")
                    }
                }

                this@ImageEditActivity.runOnUiThread {
                    if (savedPath.size == fragmentList.size) {
                        loadingDialog.dismiss()
                        PublishActivity.start(this, PublishActivity.TYPE_IMAGES_PHOTO, savedPath, "", "")
                        finish()
                    }
                }
            }
        }

    }


    /**
     * Sets the sub panel title from titleMaps for the current curType.
     */
    internal fun notifySubControlChange() {
        val tv = findViewById<TextView>(R.id.tv_bottom_sub_control_bottom_title)
        tv.text = titleMaps[curType]

        if (curType == TYPE_CROP_RECT) {

        } else {

        }
    }

    internal fun hiddenSubControl() {
        gone(findViewById<RelativeLayout>(R.id.rl_bottom_sub_control))
    }

    fun onClose(view: View) {
        onBackPressed()
    }


    /**
     * Back is held behind a confirmation dialog. Only its right button passes the event on to the
     * superclass handling.
     */
    override fun onBackPressed() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("您确定放弃图片编辑吗?")
                .setRightButton("确认") { _, dialog ->
                    dialog.dismiss()
                    super@ImageEditActivity.onBackPressed()
                }
                .show()
    }


    /**
     * Reads the list that start() stores under "datas". If it is missing, urlList stays empty and
     * no fragments are built.
     */
    override fun parseIntent() {
        val data = intent.extras.getStringArrayList("datas")
        if (data != null) {
            refreshUrls(data)
        }
    }

    private var stickerType = ""
    private var stickerSubType = ""
    /**
     * A sticker-store result replaces stickerUrls with the chosen category and also adds the
     * picked file directly to the current fragment. A picker result with type 1 carries plain
     * strings; type 2 carries FileModel objects, of which each uri is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.REQUEST_GET_STICKER_STORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                stickerType = data.getStringExtra("type")
                stickerSubType = data.getStringExtra("subType")
                val item = StickerImp.fetchStickersByCategory(stickerType, stickerSubType)
                // Clearing and notifying before the insert lets the adapter see the empty list
                // before the new range is added.
                stickerUrls.clear()
                stickerAdapter.notifyDataSetChanged()
                val stickers = item.stickers
                stickerUrls.addAll(stickers.map {
                    "${StickerImp.LOCAL_STICKER_PATH}${item.folder}/$it"
                })
                stickerAdapter.notifyItemRangeInserted(0, stickerUrls.size)

                fragmentList[currentIndex].addSticker(StickerImp.LOCAL_STICKER_PATH + data.getStringExtra("fileName"))

            }
        } else if (requestCode == RequestCode.REQUEST_SELECT_IMIAGES) {
            if (resultCode == Activity.RESULT_OK) {
                val type = data!!.getIntExtra("type", 1)
                val addedUrls = ArrayList<String>()
                when (type) {
                    1 -> {
                        addedUrls.addAll(data.getStringArrayListExtra("images"))
                    }

                    2 -> {
                        val imgsModel = data.getSerializableExtra("images") as ArrayList<FileModel>
                        addedUrls.addAll(imgsModel.map {
                            it.uri
                        })
                    }
                }


                // Must run before refreshUrls; otherwise the old slot would sit between old and
                // new URLs and break the alignment with fragmentList. Example: [a,b,""] plus a
                // pick of [b,c] becomes [a,b], then [a,b,c,""], and only c gets a new fragment.
                urlList.remove("")
                val newUrls = addedUrls.filter {
                    !urlList.contains(it)
                }.run {
                    val d = ArrayList<String>()
                    d.addAll(this)
                    return@run d
                }
                refreshUrls(newUrls)
                imagePreviewAdapter.notifyDataSetChanged()
                refreshContainerAdapter(false)
            }
        }
    }

    companion object {
        /**
         * Stores the URLs under "datas", the key parseIntent reads back.
         */
        fun start(ctx: Context, urls: ArrayList<String>) {
            ctx.startActivity(Intent(ctx, ImageEditActivity::class.java).apply {
                putStringArrayListExtra("datas", urls)
            })
        }

    }

}
