/*
 * Lets the user pick up to maxNum images, either from local albums grouped by folder or from a
 * paged cloud file list, and hands the picks back to the caller through setResult. start() packs
 * the options into the Intent, parseIntent reads them back, and initViews builds the toolbar and
 * fires a redux request. onStateChange then routes the result either to renderImages, which builds
 * the local folders, or to renderYunFileState, which appends cloud items. The adapter callbacks
 * keep cacheSelectedImages and the bottom bar in step. onSend returns the picks as they are,
 * compresses local files through ImageImp, or wraps cloud files as FileModel objects.
 */
package com.telradex.view.activity.general.media

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.config.Config
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.PictureFolderModel
import com.telradex.data.entity.YunFileItem
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.module.imp.ImageImp
import com.telradex.redux.action.FileSelectActionCreator
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.FileSelectReduce
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.adapter.FileFolderSelectAdapter
import com.telradex.view.adapter.FileSelectAdapter
import com.telradex.view.widget.TopPopView
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_file_select.*
import java.io.Serializable

/**
 * Serves as listener for both adapters. FileSelectAdapter receives the same imageSelectSrcs and
 * cacheSelectedImages list objects, so the grid only shows changes to those lists after
 * notifyDataSetChanged.
 */
class ImagePickerActivity : BaseActivity(), FileFolderSelectAdapter.OnFolderItemSelectListener, FileSelectAdapter.OnImageItemSelectListener {

    /**
     * Reached through OnImageItemSelectListener when a further pick would exceed maxNum; it only
     * shows a dialog with the limit.
     */
    override fun onReachToMax() {
        tips(this, "提示", "当前可选择的图片最多${maxNum}张")
    }

    companion object {
        val TYPE_LOCAL = 1
        val TYPE_YUN = 2

        //1: 本地相册, 2: 云文件
        fun start(ctx: Activity, requestCode: Int, maxNum: Int = 9, type: Int = TYPE_LOCAL, filter: ArrayList<String> = ArrayList(), shouldCompress: Boolean = true) {
            val intent = Intent(ctx, ImagePickerActivity::class.java)
            intent.putExtra("maxNum", maxNum)
            intent.putExtra("type", type)
            intent.putStringArrayListExtra("filter", filter)
            intent.putExtra("shouldCompress", shouldCompress)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    override fun parseIntent() {
        // The fallback of 9 matches start's default, so both entry paths share the same limit.
        maxNum = intent.getIntExtra("maxNum", 9)
        shouldCompress = intent.getBooleanExtra("shouldCompress", shouldCompress)
        type = intent.getIntExtra("type", TYPE_LOCAL)
        val arrayList = intent.getStringArrayListExtra("filter")
        // A missing filter extra leaves filterSelectedImages empty.
        arrayList?.apply { filterSelectedImages.addAll(arrayList) }
    }

    override fun getLayoutId() = R.layout.activity_file_select

    override fun initVariables() {
    }

    override fun onItemAdd(url: String) {
        // Appends without a duplicate check; the list order is the order returned in onSend.
        cacheSelectedImages.add(url)
        renderAddView()
    }

    /**
     * Raises the grid's bottom margin from 50dp to 80dp so the control bar does not cover the last
     * row, then shows the live count.
     */
    private fun renderAddView() {
        rv_file_select.layoutParams = (rv_file_select.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, 0, 0, rv_file_select.context.dp2px(80))
        }
        rl_file_select_control.visibility = View.VISIBLE
        rc_file_select_tip.visibility = View.GONE
        tv_file_select_count.text = cacheSelectedImages.size.toString()
    }

    override fun onItemRemove(url: String) {
        // remove drops only the first matching entry.
        cacheSelectedImages.remove(url)
        // When the last pick goes, the 50dp margin and the tip come back. The count text is left
        // stale because the bar is hidden.
        if (cacheSelectedImages.size == 0) {
            rv_file_select.layoutParams = (rv_file_select.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(0, 0, 0, rv_file_select.context.dp2px(50))
            }
            rl_file_select_control.visibility = View.GONE
            rc_file_select_tip.visibility = View.VISIBLE
        } else {
            tv_file_select_count.text = cacheSelectedImages.size.toString()
        }
    }

    /**
     * Rebuilds the grid from the chosen folder and keeps the empty string at position 0, as
     * renderImages does. cacheSelectedImages is untouched, so picks survive a folder switch.
     */
    override fun onFolderItemSelect(index: Int) {
        imageSelectSrcs.clear()
        imageSelectSrcs.add("")
        for (str in imageSrcs[index].imageUriList) {
            imageSelectSrcs.add(str)
        }
        fisAdapter!!.notifyDataSetChanged()
    }

    /**
     * Only folder 0 is scanned for preselection; with an empty folder list, imageSrcs[0] throws
     * inside the exception block. A path such as /sdcard/a.jpg counts as preselected if the filter
     * holds it or holds Config.TEMP + "/" + md5("/sdcard/a.jpg") + ".webp".
     */
    private fun renderImages(state: CommonState<*>) {
        runOnUiThread {
            exception {
                imageSrcs = state.data as MutableList<PictureFolderModel>
                // Position 0 of the grid list is an empty-string entry; real images start at index
                // 1.
                imageSelectSrcs.add("")
                val preSelected = ArrayList<String>()
                for (str in imageSrcs[0].imageUriList) {
                    //已选中的图片, 也可能是其压缩后的缓存路径
                    if (!imageSelectSrcs.isEmpty() && (filterSelectedImages.contains(str) ||
                            filterSelectedImages.contains(Config.TEMP + "/" + md5(str) + ".webp"))) {
                        preSelected.add(str)
                    }
                    imageSelectSrcs.add(str)
                }
                cacheSelectedImages.addAll(preSelected)
                // Filter entries starting with "http" are selected even though they never appear
                // in the local grid.
                val networkUrl = ArrayList<String>()
                for (str in filterSelectedImages) {
                    if (str.startsWith("http")) networkUrl.add(str)
                }
                cacheSelectedImages.addAll(networkUrl)
                if (cacheSelectedImages.size > 0)
                    renderAddView()
                // In local mode the adapter exists only from here on, so fisAdapter stays null
                // until the image list arrives.
                fisAdapter = FileSelectAdapter(this, imageSelectSrcs, cacheSelectedImages, maxNum, type)
                fisAdapter!!.onItemListener = this
                rv_file_select.adapter = fisAdapter
                fileItemSelectAdapter = FileFolderSelectAdapter(this, imageSrcs)
                val topPop = TopPopView(this, fileItemSelectAdapter)
                // The arrow is rotated back and isOpen flipped in this listener for every
                // dismissal, not in the title click handler.
                topPop.setOnDismissListener {
                    roateIcon(topImg!!)
                    isOpen = !isOpen
                }
                topPop.setFolderItemSelectListener(this)
                // topPop is assigned only here; until then, title clicks do nothing.
                this.topPop = topPop
            }
        }
    }

    override fun onStateChange(state: State) {
        // Any other State type is ignored.
        if (state is CommonState<*>) {
            renderYunFileState(state)
        }
    }

    private fun renderYunFileState(commonState: CommonState<*>) {
        when (commonState.type) {
            // Anything other than success is dropped without feedback.
            YunFileReduce.ACTION_GET_YUN_FILE -> {
                if (commonState.result == State.RESULT_SUCCESS) {
                    runOnUiThread {
                        val list = commonState.data as List<YunFileItem>?
                        if (list != null) {
                            val fl = ArrayList<String>()
                            for (f in list) {
                                // The name and size are stored by URL for compressImages, which
                                // reads them with !!.
                                cacheYunPhotoName[f.url] = f.file_name
                                cacheYunPhotoSize[f.url] = f.size
                                fl.add(f.url)
                            }
                            // Pages are appended, so the grid grows with each load and is never
                            // cleared here.
                            imageSelectSrcs.addAll(fl)
                            fisAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Forwarded whatever the result field holds; renderImages casts data directly.
            FileSelectReduce.ACTION_GET_IMAGE_LIST -> renderImages(commonState)
        }
    }

    /**
     * Tracks whether the folder popup is showing and is flipped on each toggle.
     */
    private var isOpen = false
    private var topPop: TopPopView? = null
    private var fisAdapter: FileSelectAdapter? = null
    private var titleView: ViewGroup? = null
    private var fileItemSelectAdapter: FileFolderSelectAdapter? = null
    private var topImg: ImageView? = null
    var loadDialog: TelradexLoadingDialog? = null

    var shouldCompress = false

    var imageSrcs: MutableList<PictureFolderModel> = ArrayList()
    var imageSelectSrcs: MutableList<String> = ArrayList()
    /**
     * Shared with FileSelectAdapter as the live selection, in pick order.
     */
    var cacheSelectedImages: MutableList<String> = ArrayList()
    /**
     * Initial selection taken from the Intent, used only while the local list is being built.
     */
    var filterSelectedImages: MutableList<String> = ArrayList()
    var maxNum = 9
    var type = TYPE_LOCAL
    /**
     * Keyed by cloud file URL; filled in renderYunFileState.
     */
    var cacheYunPhotoSize = HashMap<String, Long>()
    var cacheYunPhotoName = HashMap<String, String>()

    /**
     * Accumulated arrow rotation in degrees, so each animation starts from where the last one
     * ended.
     */
    private var currentAngle = 0f

    /**
     * Each call turns the view 180 degrees beyond currentAngle: 0 to 180, then 180 to 360.
     * currentAngle only advances when a frame lands exactly on the end value, so an animation
     * stopped early leaves it unchanged.
     */
    internal fun roateIcon(view: View) {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", currentAngle, currentAngle + 180f)
        animator.setDuration(300)
        animator.addUpdateListener {
            if (it.animatedValue == currentAngle + 180f) {
                currentAngle += 180f
            }
        }
        animator.start()
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        loadDialog = TelradexLoadingDialog(this).setLoadingText("正在压缩图片")
        // Child 1 of the inflated title layout is taken as the arrow ImageView that roateIcon
        // turns.
        titleView = LayoutInflater.from(this).inflate(R.layout.include_file_select_title, window.decorView as ViewGroup, false) as ViewGroup?
        topImg = titleView!!.getChildAt(1) as ImageView?
        titleView!!.setOnClickListener { view ->
            if (topPop != null) {
                if (isOpen) {
                    topPop!!.dismiss()
                } else {
                    roateIcon(topImg!!)
                    topPop!!.show(view)
                }
                isOpen = !isOpen
            }
        }
        // Starting layout: 50dp margin, control bar hidden, tip shown, matching an empty
        // selection.
        rv_file_select.layoutParams = (rv_file_select.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, 0, 0, rv_file_select.context.dp2px(50))
        }
        tv_file_select_max_num.text = "一次性最多可选择${maxNum}个"
        rl_file_select_control.visibility = View.GONE
        rc_file_select_tip.visibility = View.VISIBLE
        CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setBackgroundColorResource(R.color.white)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .addCustomTitle(titleView)
                .apply()

        // Grid of three columns.
        rv_file_select.layoutManager = GridLayoutManager(this, 3)
        if (type == TYPE_LOCAL) {
            FileSelectActionCreator.getImageList()
        } else {
            // Cloud mode needs the adapter before the first page arrives, because
            // renderYunFileState calls fisAdapter!!.
            setupAdapter()
            YunFileActionCreator.getYunFileResource(true, 0)
        }
    }

    /**
     * Cloud-mode adapter. Its load-more view asks for page 0 with false on every trigger, while
     * initViews asked with true.
     */
    private fun setupAdapter() {
        fisAdapter = FileSelectAdapter(this, imageSelectSrcs, cacheSelectedImages, maxNum, type)
        fisAdapter!!.onItemListener = this
        rv_file_select.adapter = fisAdapter
        rv_file_select.addLoadViewCreator(object : CommonTextLoadView() {
            override fun doLoading() {
                val page = 0
                YunFileActionCreator.getYunFileResource(false, page)
            }
        })
    }

    private fun compressImages() {
        // Every selected URL must have come through renderYunFileState; a URL missing from the
        // name or size map makes the !! throw.
        if (type == TYPE_YUN) {
            val intent = Intent()
            val files = ArrayList<FileModel>()
            for (url in cacheSelectedImages) {
                files.add(FileModel(cacheYunPhotoName[url]!!, url, cacheYunPhotoSize[url]!!, 0L))
            }
            intent.putExtra("images", files as Serializable)
            intent.putExtra("type", type)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // The callback receives the compressed paths, which may be fewer than those selected.
            // With 5 picked and 3 returned, the dialog reports 2 failures and the screen stays
            // open.
            ImageImp.compressMulti(cacheSelectedImages) {
                runOnUiThread {
                    loadDialog?.dismiss()
                    if (cacheSelectedImages.size != it.size) {
                        tips(this, "提示", "有${cacheSelectedImages.size - it.size}张图片压缩失败")
                    } else {
                        val intent = Intent()
                        intent.putStringArrayListExtra("images", it)
                        intent.putExtra("type", type)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Rejects an empty selection. Otherwise it returns the picks, compressing first only when
     * shouldCompress is set.
     */
    fun onSend(view: View) {
        if (cacheSelectedImages.size < 1) {
            tips(this, "提示", "至少选择一张图片")
        } else {
            if (shouldCompress) {
                loadDialog?.show()
                compressImages()
            } else {
                val intent = Intent()
                // The cast holds because cacheSelectedImages is created as an ArrayList and never
                // reassigned.
                intent.putStringArrayListExtra("images", cacheSelectedImages as java.util.ArrayList<String>)
                intent.putExtra("type", type)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.REQUEST_TAKE_PHOTO_FOR_FILE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    exception {
                        val imageUrl = data?.getStringExtra("imageUrl")!!
                        // The new photo goes to index 1, just after the empty entry at 0, so it
                        // shows first. It is not added to the selection.
                        imageSelectSrcs.add(1, imageUrl)
                        fisAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
