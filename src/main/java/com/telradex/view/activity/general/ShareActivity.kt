/*
 * Takes content shared into the app (text holding a link, one or more images, a video or any other
 * file), or a game passed in through start, and shows a preview of it before forwarding it to
 * contacts, teams or the publish screen. parseIntent fills shareType and, for games, the shared
 * fields from the JSON params. initViews then picks one prepare method by shareType or MIME type,
 * and that method sets shareType and fills sharedUrl or urlList plus the preview container. For
 * links, the page is loaded in a hidden WebView and its HTML comes back through a JavaScript
 * bridge to choose a thumbnail. The share handlers and onActivityResult read the same fields to
 * send messages of the kind named by shareType, then finish.
 */
package com.telradex.view.activity.general

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.displayFromInternet
import com.telradex.extension.exception
import com.telradex.extension.md5
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.VideoImp
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.activity.session.customMsgAttachment.data.GameData
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.adapter.ShareImagesAdapter
import com.telradex.view.widget.ScaleTransformer
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.io.File
import java.util.regex.Pattern

import org.json.JSONObject

class ShareActivity : BaseActivity() {

    var loadingDialog: TelradexLoadingDialog? = null

    /**
     * Holds one of the TYPE_ constants. It is -1 when the intent has no "type" extra, and every
     * prepare method except the game one overwrites it with its own constant.
     */
    var shareType = 0
    var titletext: TextView? = null
    var action: String = String()
    var type: String = String()
    /**
     * The shared fields are what gets sent. sharedUrl is a web link, a game path or a local file
     * path, depending on shareType.
     */
    var sharedTitle: String = String()
    var sharedUrl: String = String()
    var sharedThumb: String = String()
    var sharedGameName: String = String()

    /**
     * Local file paths of the shared images, filled by prepareImages. Each path becomes its own
     * image message per recipient.
     */
    var urlList = ArrayList<String>()

    companion object {
        // 转发类型
        val TYPE_URL = 1
        val TYPE_IMAGES = 2
        val TYPE_VIDEO = 3
        val TYPE_FILE = 4
        val TYPE_GAME = 5

        // params is only parsed as JSON in parseIntent and should carry gamePath, thumbnail, text
        // and gameName. getString throws on a missing key, so the key order decides which fields
        // are already set when that happens.
        fun start(ctx: Context, type: Int, params: String? = null) {
            val it = Intent(ctx, ShareActivity::class.java)
            it.putExtra("type", type)
            it.putExtra("params", params)

            ctx.startActivity(it)

        }

    }

    override fun parseIntent() {
        shareType = intent.getIntExtra("type", -1)
        intent.getStringExtra("params")?.apply {

            exception {

                val jsonObject = JSONObject(this)
                sharedUrl = jsonObject.getString("gamePath")
                sharedThumb = jsonObject.getString("thumbnail")
                sharedTitle = jsonObject.getString("text")
                sharedGameName = jsonObject.getString("gameName")
            }
        }
        // Games skip reading action and type, so both stay empty strings. initViews checks for
        // TYPE_GAME before it ever looks at type.
        if (shareType != TYPE_GAME) {
            action = intent.action
            type = intent.type
        }
    }

    override fun initViews() {

        loadingDialog = TelradexLoadingDialog(this)
                .setLoadingText("正在获取网页信息，请稍后...")


        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15) {
                    finish()
                }
                .addTitleText("分享")
                .setTextColorRes(R.color.black)
                .setBackgroundColorResource(R.color.white)
                .apply()

        // Example: a share with type "video/mp4" fails the text/plain test, matches the "video/"
        // prefix and goes to prepareVideoView. Any type not matched falls through to the generic
        // file preview.
        if (shareType == TYPE_GAME) {
            prepareGameView()
        } else
        //判断分享的内容
            if (type == "text/plain") {
                prepareArticleView()
            } else if (type.startsWith("video/")) {
                prepareVideoView()
            } else if (type.startsWith("image/")) {
                prepareImageView()
            } else {
                prepareFileView()
            }




        //未启动秘圈提示
        if (NIMClient.getStatus() != StatusCode.LOGINED)
            // The dialog's only button finishes the activity, and the preview built above stays
            // behind it.
            TelradexTextDialog
                    .init(this)
                    .setDialogCenterText("请先启动秘图")
                    .setCancelButtonVisibility(false)
                    .setRightButton("退出") { _, dialog ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
    }

    /**
     * A content URI is resolved through ContentUriUtil.getPath and wrapped as a file URI, so
     * callers can use .path as a filesystem path. A null scheme returns the input unchanged, and
     * so does any scheme other than "content".
     */
    private fun parseUri(fileUri: Uri): Uri {
        var uri = fileUri
        when (fileUri.scheme ?: return fileUri) {
            "content" -> {
                @Suppress("DEPRECATION")
                uri = Uri.fromFile(File(ContentUriUtil.getPath(this, fileUri)))
            }
        }
        return uri
    }

    /**
     * Hides the ll_share_miquan layout, so a plain file cannot be sent to the publish screen.
     * onShareToMiQuan has no file branch either.
     */
    private fun prepareFileView() {
        shareType = TYPE_FILE
        val layoutShareMiQuan = findViewById<View>(R.id.ll_share_miquan)
        layoutShareMiQuan.visibility = View.GONE

        findViewById<FrameLayout>(R.id.fl_share_container).removeAllViews()
        val fileView = LayoutInflater.from(this).inflate(R.layout.include_share_file,
                findViewById(R.id.fl_share_container), false)
        // The stream extra must be present here, because parseUri takes a non-null Uri.
        val f = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        val fileUri = parseUri(f)
        sharedUrl = fileUri.path
        val tvShareText = findViewById<TextView>(R.id.tv_share_text)
        tvShareText.text = File(fileUri.path).name
        findViewById<FrameLayout>(R.id.fl_share_container).addView(fileView)
    }

    /**
     * A multi-image share stores a list under EXTRA_STREAM, so the single read returns null
     * (Bundle gives null on a type mismatch) and the list branch runs instead.
     */
    private fun prepareImages() {
        urlList.clear()
        //单个图片
        val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUri != null) {
            urlList.add(parseUri(imageUri).path)
            return
        }

        //多个图片
        val mutableList = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (mutableList != null)
            mutableList.forEach {
                urlList.add(parseUri(it).path)
            }
    }

    private fun prepareImageView() {
        shareType = TYPE_IMAGES
        findViewById<FrameLayout>(R.id.fl_share_container).removeAllViews()
        val imageView = LayoutInflater.from(this).inflate(R.layout.include_share_images,
                findViewById(R.id.fl_share_container), false)
        val pager = imageView.findViewById<ViewPager>(R.id.vp_share_images_container)

        prepareImages()
        // Both limit dialogs finish the activity. The early return leaves the container empty, so
        // no preview or count is shown.
        if (urlList.size > 9) {
            TelradexTextDialog
                    .init(this)
                    .setDialogCenterText("选择的图片不能超过9张")
                    .setCancelButtonVisibility(false)
                    .setRightButton("重新选择") { _, dialog ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            return
        } else
            if (urlList.size == 0) {
                TelradexTextDialog
                        .init(this)
                        .setDialogCenterText("至少需要选择一张图片")
                        .setCancelButtonVisibility(false)
                        .setRightButton("重新选择") { _, dialog ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                return
            }

        pager.adapter = ShareImagesAdapter(urlList)
        pager.setPageTransformer(false, ScaleTransformer())
        // Keeps two pages alive on each side of the current one, so the scale transform has
        // neighbours to draw.
        pager.offscreenPageLimit = 2
        findViewById<FrameLayout>(R.id.fl_share_container).addView(imageView)
        val tvShareText = findViewById<TextView>(R.id.tv_share_text)
        tvShareText.text = "共${urlList.size}张"
    }

    @SuppressLint("WrongViewCast")
    private fun prepareGameView() {
        val myContainer = findViewById<FrameLayout>(R.id.fl_share_container)

        val articleView = LayoutInflater.from(this)
                .inflate(R.layout.include_share_article
                        , findViewById(R.id.fl_share_container)
                        , false)

        Glide.with(this)
                .load(OssImp.getCompableUrl(sharedThumb))
                .into(articleView.findViewById<ImageView>(R.id.iv_share_thumb))

        articleView.findViewById<TextView>(R.id.tv_share_title).text = sharedGameName
        articleView.findViewById<TextView>(R.id.tv_share_url).text = sharedTitle
        myContainer.addView(articleView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun prepareArticleView() {
        shareType = TYPE_URL

        val url = intent.getStringExtra(Intent.EXTRA_TEXT)

        if (url != null) {
            // The dialog stays up until either the no-link branch below or showSource dismisses
            // it.
            loadingDialog?.show()
            // The match starts at a letters-then-"://" scheme that does not directly follow a
            // digit. It then runs until whitespace, a '|' or '^', or a CJK character, so a link
            // followed by a space or by Chinese text yields just the link.
            val p = Pattern.compile("(?<!\\d)(?:(?:[a-zA-z]+://[^\\s|^\\u4e00-\\u9fa5]*))(?!\\d)")
            val m = p.matcher(url)
            if (m.find())
                sharedUrl = m.group()
            else {
                loadingDialog?.dismiss()
                TelradexTextDialog
                        .init(this)
                        .setDialogCenterText("获取网页信息失败")
                        .setCancelButtonVisibility(false)
                        .setRightButton("退出") { _, dialog ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()

                return
            }

            findViewById<WebView>(R.id.wb_share_activity).settings.javaScriptEnabled = true  //允许使用js

            findViewById<WebView>(R.id.wb_share_activity).settings.blockNetworkImage = false//解决图片不显示


            //通过 js 接口获取页面源码
            findViewById<WebView>(R.id.wb_share_activity)
                    .addJavascriptInterface(InJavaScriptLocalObj(), "local_obj")
            findViewById<WebView>(R.id.wb_share_activity).loadUrl(sharedUrl)
            //添加监听
            findViewById<WebView>(R.id.wb_share_activity)
                    .webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    // The one-second delay gives scripts on the page time to run. The injected
                    // JavaScript hands the whole html innerHTML, wrapped in head tags, to
                    // showSource. The title is read from the WebView in the same runnable.
                    Handler().postDelayed({

                        view!!.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                                "document.getElementsByTagName('html')[0].innerHTML+'</head>');")

                        sharedTitle = view.title
                    }, 1000)
                }
            }

        } else {
            prepareFileView();
        }
    }

    /**
     * Only "file" and "content" URIs are handled. With any other scheme sharedUrl stays empty, so
     * tapping the thumbnail does nothing.
     */
    private fun prepareVideoView() {
        shareType = TYPE_VIDEO
        findViewById<FrameLayout>(R.id.fl_share_container).removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.include_share_video,
                findViewById(R.id.fl_share_container), false)
        val imageView = view.findViewById<ImageView>(R.id.iv_share_video_thumb)

        (intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.apply {
            when (scheme) {
                "file" -> {
                    sharedUrl = path
                    Glide.with(this@ShareActivity)
                            .load(this)
                            .into(imageView)
                }

                "content" -> {

                    @Suppress("DEPRECATION")
                    val uri = Uri.fromFile(File(ContentUriUtil.getPath(this@ShareActivity, this)))
                    sharedUrl = uri.path
                    Glide.with(this@ShareActivity)
                            .load(uri.path)
                            .into(imageView)
                }
            }
        }

        imageView.setOnClickListener {
            if (sharedUrl.isNotEmpty()) {
                VideoPlayerActivity.start(this, sharedUrl)
            }
        }

        findViewById<TextView>(R.id.tv_share_text).text = "分享一个视频"
        findViewById<FrameLayout>(R.id.fl_share_container).addView(view)
    }

    /**
     * Request code 1 is the one onActivityResult matches for contact picks.
     */
    fun onShareToFriend(@Suppress("UNUSED_PARAMETER") view: View) {
        ContactsQueryActivity.start(this, 1)
    }

    /**
     * URL and game shares pass a JSON map of title, avatar (the thumbnail) and url. Video and
     * image shares pass local paths instead. The activity finishes in every case, even for a file
     * share where no branch matches.
     */
    fun onShareToMiQuan(@Suppress("UNUSED_PARAMETER") view: View) {

        if (shareType == TYPE_URL || shareType == TYPE_GAME) {
            PublishActivity.start(this,
                    if (shareType == TYPE_URL)
                        PublishActivity.TYPE_SHARE_FROM_OUT
                    else
                        PublishActivity.TYPE_SHARE_GAME, null, "", Gson().toJson(mapOf("title" to sharedTitle, "avatar" to sharedThumb, "url" to sharedUrl)))
        } else if (shareType == TYPE_VIDEO) {
            PublishActivity.start(this, PublishActivity.TYPE_VIDEO_PHOTO, arrayListOf(sharedUrl))
        } else if (shareType == TYPE_IMAGES) {
            PublishActivity.start(this, PublishActivity.TYPE_IMAGES_PHOTO, urlList)
        }
        finish()
    }

    fun onShareToTeam(@Suppress("UNUSED_PARAMETER") view: View) {
        TeamQueryActivity.start(this, 17)
    }

    /**
     * Each selected id gets messages of the current shareType. Images send one message per path,
     * so 2 contacts with 3 images give 6 messages. Video details are read again for every
     * recipient, and md5 of the recipient id is passed along.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Matches the 1 passed to ContactsQueryActivity.start. The activity finishes only when
            // the result is RESULT_OK.
            1 ->
                if (resultCode == Activity.RESULT_OK) {
                    data?.apply {
                        val contacts = getStringArrayListExtra("EXTRA_CONTACTS_IDS")

                        contacts?.forEach {
                            if (shareType == TYPE_URL)
                                MessageSend.sendUrlForwardMessage(it, SessionTypeEnum.P2P, UrlForwardData(sharedThumb, sharedTitle, 3, sharedUrl))
                            else if (shareType == TYPE_GAME)
                                MessageSend.sendGameMessage(it, SessionTypeEnum.P2P, GameData(sharedThumb, sharedTitle, sharedUrl))
                            else if (shareType == TYPE_IMAGES)
                                for (path in urlList) {
                                    MessageSend.sendImageMessage(it, SessionTypeEnum.P2P, path)
                                }
                            else if (shareType == TYPE_VIDEO) {
                                val (duration, width, height) = VideoImp.getLocalVideoInformation(sharedUrl)
                                MessageSend.sendVideoMessage(it, SessionTypeEnum.P2P, File(sharedUrl), duration, width, height, md5(it))

                            } else if (shareType == TYPE_FILE) {

                                MessageSend.sendFileMessage(it, SessionTypeEnum.P2P, File(sharedUrl), File(sharedUrl).name)
                            }
                        }
                    }
                    finish()
                }

            // Matches the 17 passed to TeamQueryActivity.start. Here success is a result code of
            // 17 rather than RESULT_OK, and the ids come from "EXTRA_RESULT_IDS".
            17 ->
                if (resultCode == 17) {
                    data?.apply {
                        val teams = getStringArrayListExtra("EXTRA_RESULT_IDS")
                        teams?.forEach {
                            if (shareType == TYPE_URL)
                                MessageSend.sendUrlForwardMessage(it, SessionTypeEnum.Team, UrlForwardData(sharedThumb, sharedTitle, 3, sharedUrl))
                            else if (shareType == TYPE_GAME)
                                MessageSend.sendGameMessage(it, SessionTypeEnum.Team, GameData(sharedThumb, sharedTitle, sharedUrl))
                            else if (shareType == TYPE_IMAGES)
                                for (path in urlList) {
                                    MessageSend.sendImageMessage(it, SessionTypeEnum.Team, path)
                                }
                            else if (shareType == TYPE_VIDEO) {
                                val (duration, width, height) = VideoImp.getLocalVideoInformation(sharedUrl)
                                MessageSend.sendVideoMessage(it, SessionTypeEnum.Team, File(sharedUrl), duration, width, height, md5(it))

                            } else if (shareType == TYPE_FILE) {

                                MessageSend.sendFileMessage(it, SessionTypeEnum.Team, File(sharedUrl), File(sharedUrl).name)
                            }
                        }
                    }
                    finish()
                }
        }

        // Called for every request code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun getLayoutId(): Int = R.layout.activity_share

    override fun onStateChange(state: State) {

    }

    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun showSource(html: String) {

            // fetchImgSrc hands back the image sources found in the HTML. The preview replaces
            // whatever the container held, and the URL and title are shown even when no image was
            // found.
            GeneralImp.fetchImgSrc(html, { sourceList ->
                runOnUiThread {
                    val articleView = LayoutInflater.from(this@ShareActivity)
                            .inflate(R.layout.include_share_article
                                    , findViewById(R.id.fl_share_container)
                                    , false)

                    val thumb = articleView.findViewById<ImageView>(R.id.iv_share_thumb)
                    val url = articleView.findViewById<TextView>(R.id.tv_share_url)
                    titletext = articleView.findViewById<TextView>(R.id.tv_share_title)

                    findViewById<FrameLayout>(R.id.fl_share_container).removeAllViews()
                    if (sourceList.isNotEmpty()) {
                        //选取中间图片做thumb
                        sharedThumb = sourceList[sourceList.size / 2]
                        if (!sharedThumb.startsWith("http")) {
                            sharedThumb = "http:" + sharedThumb
                        }
                        thumb.displayFromInternet(sharedThumb)
                    }
                    url.text = sharedUrl
                    titletext!!.text = sharedTitle
                    findViewById<FrameLayout>(R.id.fl_share_container).addView(articleView)

                    // The callback can arrive after the user has left, so the dialog is only
                    // dismissed while the activity is still alive.
                    if (!isDestroyed)
                        loadingDialog?.dismiss()
                }
            })
        }

    }
}
