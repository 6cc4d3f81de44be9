/*
 * Shows a list of image URLs in a swipeable pager. Each page offers download, save-to-cloud and
 * share buttons. start packs the URLs, starting page and button flags into intent extras.
 * parseIntent copies them into fields, which initViews reads, so it must run first. currentIndex
 * is the shared state: the pager listener updates it, and every button handler and
 * onActivityResult reads the URL at that index. Cloud-upload and download outcomes come back
 * through onStateChange as toasts. Contact or team picks come back through onActivityResult and
 * forward the current URL as messages.
 */
package com.telradex.view.activity.general.media

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.md5
import com.telradex.extension.getExtensionName
import com.telradex.library.telradexShareMenuView.TelradexShareMenuView
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.FileDownloadState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.service.DownloadManager
import com.telradex.view.widget.HackyViewPager
import com.telradex.view.widget.ImagePagerAdapter
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class ImageWatcherActivity : BaseActivity() {
    /**
     * Null when the intent has no URL extra; in that case initViews skips building the pager.
     */
    var urls: ArrayList<String>? = null
    /**
     * Index into urls of the page on screen. It starts equal to pagerPosition and is updated by
     * onPageSelected.
     */
    var currentIndex: Int = 0
    /**
     * Starting page from the intent. It is used only to place the pager and fill the first title
     * text.
     */
    private var pagerPosition: Int = 0
    var showCollection: Boolean = false
    var showDownload: Boolean = true
    var showShare: Boolean = true

    /**
     * Only download and string states are handled; any other State subtype is ignored.
     */
    override fun onStateChange(state: State) {
        when (state) {
            is FileDownloadState -> {
                renderFileDownlaodState(state)
            }
            is StringState -> {
                renderStringState(state)
            }
        }
    }

    private fun renderStringState(state: StringState) {
        when (state.type) {
            // Only the cloud-file upload action is handled. Success and already-exists each get
            // their own toast, and any other result shows the failure text. runOnUiThread keeps
            // the toast on the main thread whichever thread delivers the state.
            YunFileReduce.ACTION_UPLOAD_YUN_FILE -> runOnUiThread {
                toast(
                    if (state.result == State.RESULT_SUCCESS) "收藏到云文件成功" else if (state.result == State.RESULT_EXIST) "云文件已存在" else "收藏失败"
                )
            }
        }
    }


    /**
     * Shows the success toast without reading any field of the state.
     */
    private fun renderFileDownlaodState(state: FileDownloadState) {
        runOnUiThread { this.toast("文件下载成功") }
    }

    override fun getLayoutId(): Int = R.layout.activity_photo

    override fun initVariables() {
        parseIntent()
    }


    override fun initViews() {
        AppBarHelper.with(this)
            .setStatusBarStyle(Style.TRANSPARENT)
            .apply()
        if (urls != null) {
            val pager = findViewById<HackyViewPager>(R.id.hvp_photo_pager)
            pager.adapter = ImagePagerAdapter(supportFragmentManager, urls)
            // The current item is set before the listener is attached, so onPageSelected does not
            // fire for the first page. That is why the title is filled in separately after the
            // listener.
            pager.currentItem = pagerPosition

            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentIndex = position
                    switchDownloadIconState(urls!![currentIndex])
                    // The indicator is 1-based, so with five images and position 2 the resource
                    // gets 3 and 5.
                    findViewById<TextView>(R.id.tv_photo_title).text = getString(
                        R.string.viewpager_indicator, position + 1,
                        findViewById<HackyViewPager>(R.id.hvp_photo_pager).adapter!!.count
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            findViewById<TextView>(R.id.tv_photo_title).text = getString(
                R.string.viewpager_indicator, pagerPosition + 1,
                findViewById<HackyViewPager>(R.id.hvp_photo_pager).adapter!!.count
            )
        }
        findViewById<ImageView>(R.id.iv_image_detail_download).setOnClickListener {
            // Only URLs starting with "http" can be downloaded; any other URL is reported as
            // already local.
            if (urls!![currentIndex].startsWith("http")) {
                var ext = getExtensionByUrl(urls!![currentIndex])
                // The cache lookup uses getLocalFileName, so URLs with "#!" are checked under
                // their gif-variant name rather than the raw URL hash.
                val localName = getLocalFileName(urls!![currentIndex], ext)
                if (!FileImp.isExistedInLocal(FileImp.getUserCacheFolder(), localName)) {
                    toast("文件正在下载，可在通知栏查看详情")
                    val url = urls!![currentIndex]
                    // A "#!" URL that splits into exactly two parts takes a special path and
                    // returns early. If the suffix starts with "format", the whole URL is saved as
                    // gif. Otherwise the compatible URL of the suffix plus "#!gif" is saved as
                    // mp4. Any other split count falls through to the plain download.
                    if(url.contains("#!")){
                        var list = url.split("#!")
                        if (list.size == 2) {
                            if(list[1].startsWith("format")){
                                DownloadManager.downloadNotify(url, "gif")
                            }else{
                                DownloadManager.downloadNotify(OssImp.getCompableUrl(list[1])+"#!gif","mp4", false)
                            }

                            return@setOnClickListener
                        }
                    }
                    DownloadManager.downloadNotify(url, ext)
                } else {
                    toast("该文件已存在本地")
                }
            } else {
                toast("该文件已存在本地")
            }
        }
        // Each button's visibility follows the flag parsed from the intent. The download handler
        // above is attached even when its button is hidden.
        findViewById<ImageView>(R.id.iv_image_detail_collection).visibility = if (showCollection) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_image_detail_download).visibility = if (showDownload) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_image_detail_share).visibility = if(showShare) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_image_detail_collection).setOnClickListener {
            if (urls!![currentIndex].startsWith("http")) {
                // A user level of "0" is refused with a tips dialog before any upload is
                // attempted.
                if (Preferences.getUserLv().equals("0")) {
                    tips("提示", "非会员无法收藏图片")
                    return@setOnClickListener
                }
                var ext = getExtensionByUrl(urls!![currentIndex])
                // The stored name is the URL's md5 plus its extension, and size, duration and type
                // are fixed values. The outcome returns as a StringState with the upload action
                // type.
                YunFileActionCreator.upload(
                    mapOf(
                        "fid" to Preferences.getUserAccount()!!,
                        "file_name" to (urls!![currentIndex].md5() + "." + ext),
                        "size" to 1,
                        "duration" to 0,
                        "url" to GeneralImp.prepareUrlForCollection(urls!![currentIndex]),
                        "type" to 0
                    )
                )
            }
        }
        findViewById<ImageView>(R.id.iv_image_detail_share).setOnClickListener {
            TelradexShareMenuView
                .attach(
                    it,
                    0.8f,
                    true,
                    object : TelradexShareMenuView.OnItemClickListener {
                        override fun onItemClick(item: View?, tag: String?) {
                            // A null tag, or a tag other than the three handled below, does
                            // nothing.
                            if(tag == null){
                                return
                            }
                            when (tag) {
                                "好友" -> {
                                    // Request code 1 pairs with the P2P branch of
                                    // onActivityResult.
                                    ContactsQueryActivity.start(this@ImageWatcherActivity, 1)
                                }
                                "秘圈" -> {
                                    PublishActivity.start(
                                        this@ImageWatcherActivity,
                                        PublishActivity.TYPE_IMAGES_PHOTO,
                                        arrayListOf(urls!![currentIndex])
                                    )

                                }
                                "群组" -> {
                                    // Request code 17 pairs with the team branch of
                                    // onActivityResult.
                                    TeamQueryActivity.start(this@ImageWatcherActivity, 17)
                                }
                            }
                        }
                    }
                )
        }
    }

    /**
     * Any URL containing "#!" counts as a gif path, whatever follows the marker.
     */
    private fun isGifPath(url:String):Boolean{
        return url.contains("#!")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            1 -> {
                // Contacts are forwarded only on RESULT_OK with data present. A null id list sends
                // nothing.
                if (resultCode == RESULT_OK && data != null) {
                    val ids =
                        data.getStringArrayListExtra("EXTRA_CONTACTS_IDS");
                    if (ids != null) {
                        for (id in ids!!) {
                            // Each selected id gets its own P2P message. The current URL is passed
                            // both as the first and the last field of the forward data.
                            MessageSend.sendUrlForwardMessage(
                                id!!,
                                SessionTypeEnum.P2P,
                                UrlForwardData(
                                    urls!![currentIndex],
                                    "图片查看器",
                                    1,
                                    urls!!.get(currentIndex)
                                )
                            )
                        }
                    }
                }
            }
            17 -> {
                // Unlike the contacts branch, this branch requires a result code of 17 rather than
                // RESULT_OK.
                if (resultCode == 17 && data != null) {
                    val ids = data.getStringArrayListExtra("EXTRA_RESULT_IDS");
                    if (ids != null) {
                        for (id in ids) {
                            MessageSend.sendUrlForwardMessage(
                                id,
                                SessionTypeEnum.Team,
                                UrlForwardData(
                                    urls!![currentIndex],
                                    "图片查看器",
                                    1,
                                    urls!!.get(currentIndex)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * If getExtensionName returns more than five characters, "jpg" is used instead. For example,
     * "png" stays, while a six-character result becomes "jpg".
     */
    private fun getExtensionByUrl(url: String) = getExtensionName(url).let {
        if (it.length > 5) "jpg" else it
    }

    /**
     * The cache name is the md5 of urls[currentIndex] plus the extension from the url argument.
     * The downloaded or not-downloaded drawable is then set as the button background.
     */
    fun switchDownloadIconState(url: String) {
        if (FileImp.isExistedInLocal(
                FileImp.getUserCacheFolder(),
                urls!![currentIndex].md5() + "." + getExtensionByUrl(url)
            )
        ) {
            findViewById<ImageView>(R.id.iv_image_detail_download).setBackgroundResource(R.drawable.profile_files_downloaded)
        } else {
            findViewById<ImageView>(R.id.iv_image_detail_download).setBackgroundResource(R.drawable.profile_files_downloada)
        }
    }

    /**
     * For other URLs the name is the md5 of the full URL plus "." and the suffix, so "a.png" with
     * suffix "png" becomes md5("a.png") + ".png". A "#!" URL that does not split into exactly two
     * parts also gets this plain name.
     */
    private fun getLocalFileName(url: String, suffix: String): String {
        // urls containing "#!" are stored under the name of their gif variant
        if(isGifPath(url)){
            var list = url.split("#!")
            if (list.size == 2) {
                return "${OssImp.getCompableUrl(list[1])+"#!gif"}".md5() + ".gif"
            }

        }
        return "$url".md5() + ".$suffix"
    }

    /**
     * Finishes the activity; the View argument is not read.
     */
    fun onClose(view: View) {
        finish()
    }

    /**
     * Missing extras fall back to index 0, collection off, and download and share on. These match
     * the defaults of start.
     */
    override fun parseIntent() {
        val intent = intent
        urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS)
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0)
        currentIndex = pagerPosition
        showCollection = intent.getBooleanExtra(EXTRA_COLLECTION, false)
        showDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD, true)
        showShare = intent.getBooleanExtra(EXTRA_SHARE,true)
    }

    companion object {
        private const val EXTRA_IMAGE_URLS = "image_urls"
        private const val EXTRA_IMAGE_INDEX = "image_index"
        private const val EXTRA_COLLECTION = "collection"
        private const val EXTRA_DOWNLOAD = "download"
        private const val EXTRA_SHARE = "share"

        /**
         * Every option is written as an extra, so parseIntent never has to rely on its own
         * defaults when the activity is launched through this method.
         */
        fun start(
            ctx: Context,
            urls: ArrayList<String>,
            position: Int,
            collection: Boolean = false,
            download: Boolean = true,
            share: Boolean = true
        ) {
            ctx.startActivity(Intent(ctx, ImageWatcherActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_IMAGE_URLS, urls)
                putExtra(EXTRA_IMAGE_INDEX, position)
                putExtra(EXTRA_COLLECTION, collection)
                putExtra(EXTRA_DOWNLOAD, download)
                putExtra(EXTRA_SHARE, share)
            })
        }
    }

    /**
     * Glide's memory cache is cleared on every pause, before the superclass call.
     */
    override fun onPause() {
        Glide.get(this@ImageWatcherActivity).clearMemory()
        super.onPause()
    }
}
