package com.telradex.view.activity.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.Moment
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.toast
import com.telradex.location.LocationManager
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.PaymentImp
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.adapter.ImagePublishAdapter
import com.telradex.view.adapter.LocationSelectAdapter
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.miquan.FriendCircleManager
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_publish.*

/**
 * 发布动态（秘圈）：文字、图片、视频、分享的文章/游戏、转发的动态。草稿保存在 FriendCircleManager
 */
class PublishActivity : BaseActivity(), FriendCircleManager.OnFriendCirclePublishListener,
        LocationSelectAdapter.OnLocationItemClickListener {

    var loadDialog: TelradexLoadingDialog? = null
    var hasLocation = false
    val locations = mutableListOf<PoiItem>()
    lateinit var locationAdapter: LocationSelectAdapter
    private lateinit var mImageAdapter: ImagePublishAdapter

    override fun getLayoutId(): Int = R.layout.activity_publish

    override fun parseIntent() {
        val type = intent.getIntExtra("type", TYPE_TEXT)
        val urls = intent.getStringExtra("urls")?.let { json ->
            val token = if (type == TYPE_VIDEO_PHOTO || type == TYPE_VIDEO_TAKE) VideoUrlListTypeToken() else ImageUrlListTypeToken()
            Gson().fromJson<List<String>>(json, token.type)
        }.orEmpty()
        // "继续编辑" of a draft opens an empty text post; the draft is still in FriendCircleManager.
        if (FriendCircleManager.hasDraft && type == TYPE_TEXT && urls.isEmpty()) return
        FriendCircleManager.hasDraft = false
        FriendCircleManager.reset()
        FriendCircleManager.type = type
        FriendCircleManager.dragImages.addAll(urls)
        val forward = intent.getStringExtra("forward").orEmpty()
        if (type == TYPE_SHARE_FROM_MIQUAN && forward.isNotEmpty()) {
            FriendCircleManager.sharedContent = forward
            FriendCircleManager.forwardMoment = Gson().fromJson(forward, Moment::class.java)
        }
        val shared = intent.getStringExtra("shared").orEmpty()
        if (shared.isNotEmpty()) {
            FriendCircleManager.sharedArticle.putAll(Gson().fromJson<Map<String, String>>(shared, ParsedIntentTypeToken().type))
        }
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("发布动态")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .addRightIcon(2, R.drawable.general_send, 20, 20, View.OnClickListener { onPublish() })
                .apply()
        FriendCircleManager.cirlceFriendListener = this
        et_publish_content.setText(FriendCircleManager.publishWord)

        val type = FriendCircleManager.type
        mImageAdapter = ImagePublishAdapter(this, FriendCircleManager.dragImages, type)
        mImageAdapter.onImageRemove = DragImageRemover(mImageAdapter, this)
        rv_publish_images.layoutManager = if (type == TYPE_VIDEO_PHOTO || type == TYPE_VIDEO_TAKE) LinearLayoutManager(this) else GridLayoutManager(this, 3)
        rv_publish_images.adapter = mImageAdapter
        iv_publish_plus.setImageResource(R.drawable.ic_edit_add)
        iv_publish_plus.setOnClickListener {
            ImagePickerActivity.start(this, RequestCode.REQUEST_SELECT_IMIAGES, 9 - FriendCircleManager.dragImages.size,
                    ImagePickerActivity.TYPE_LOCAL, FriendCircleManager.dragImages, false)
        }
        renderPublishPlus()
        renderShared()

        locationAdapter = LocationSelectAdapter(this, locations)
        locationAdapter.onItemClickListener = this
        rv_publish_location.layoutManager = LinearLayoutManager(this)
        rv_publish_location.adapter = locationAdapter
        et_publish_location.setText(FriendCircleManager.publishLocation)
        hasLocation = FriendCircleManager.publishLocation.isNotEmpty()
        et_publish_location.addSimpleTextChange { LocationSearchAction(this).invoke(it.toString()) }
        requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        LocationManager.getInstance().setOnLocationChangedListener(LocationChangeListener(this@PublishActivity)).request(1000)
                    }
                })

        renderShield(null)
        switch_publish_allow_repost.isChecked = FriendCircleManager.publishAllowRepost == 1
        switch_publish_allow_repost.setOnCheckedChangeListener { _, isChecked ->
            // Only public posts can be reposted, so turning it on offers to change who can see.
            if (isChecked && FriendCircleManager.shieldType != 1) {
                TelradexTextDialog.init(this).setDialogCenterText("只有公开的动态才能转发，是否重新设置谁可以看?")
                        .setRightButton("去设置", ShieldSelectConfirm(this))
                        .setCancelClickListener(ShieldSelectCancel(this))
                        .show()
            }
        }
        rl_publish_shield.setOnClickListener {
            MiQuanShieldSelectActivity.start(this, RequestCode.REQUEST_MIQUAN_SHIELD, switch_publish_allow_repost.isChecked)
        }
        loadDialog = TelradexLoadingDialog.init(this)
    }

    /** The plus tile shows for text and image posts while fewer than nine images are picked. */
    fun renderPublishPlus() {
        val type = FriendCircleManager.type
        val canAdd = type == TYPE_TEXT || type == TYPE_IMAGES_PHOTO || type == TYPE_IMAGE_TAKE
        iv_publish_plus.visibility = if (canAdd && FriendCircleManager.dragImages.size < 9) View.VISIBLE else View.GONE
        if (type == TYPE_IMAGES_PHOTO && FriendCircleManager.dragImages.isEmpty()) FriendCircleManager.type = TYPE_TEXT
    }

    /** Shows the shared article or game, or the forwarded moment, above the options. */
    private fun renderShared() {
        val article = FriendCircleManager.sharedArticle
        val forward = FriendCircleManager.forwardMoment
        if (article.isEmpty() && forward == null) return
        val view = LayoutInflater.from(this).inflate(R.layout.include_share_article, fl_publish_share, false)
        view.findViewById<TextView>(R.id.tv_share_title).text = article["title"] ?: "${forward?.name}: ${forward?.words}"
        view.findViewById<TextView>(R.id.tv_share_url).text = article["url"] ?: ""
        val thumb = article["avatar"] ?: forward?.avatar
        if (!thumb.isNullOrEmpty()) Glide.with(this).load(OssImp.getCompableUrl(thumb!!)).into(view.findViewById<ImageView>(R.id.iv_share_thumb))
        if (article.isNotEmpty()) view.setOnClickListener(ShareArticleClick)
        fl_publish_share.addView(view)
    }

    private fun renderShield(title: String?) {
        tv_publish_shield.text = title ?: when (FriendCircleManager.shieldType) {
            -1 -> "私密"
            2 -> "部分可见"
            -2 -> "不给谁看"
            else -> "公开"
        }
    }

    fun refreshLocationSets(poiItems: List<PoiItem>) {
        runOnUiThread {
            locations.clear()
            locations.addAll(poiItems)
            locationAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemClick(data: PoiItem) {
        val address = data.provinceName + data.cityName + data.adName + data.snippet
        // Marked as the last search, so filling the field does not search again.
        LocationManager.getInstance().setLastSearch(address)
        hasLocation = true
        et_publish_location.setText(address)
        locations.clear()
        locationAdapter.notifyDataSetChanged()
    }

    private fun saveInput() {
        FriendCircleManager.publishWord = et_publish_content.text.toString()
        FriendCircleManager.publishLocation = et_publish_location.text.toString()
        FriendCircleManager.publishAllowRepost = if (switch_publish_allow_repost.isChecked && FriendCircleManager.shieldType == 1) 1 else 0
        FriendCircleManager.pay_view_money = et_publish_pay_view_money.text.toString().toDoubleOrNull() ?: 0.0
        FriendCircleManager.forward_reward_number = et_publish_reward_number.text.toString().toIntOrNull() ?: 0
        FriendCircleManager.forward_reward_money = et_publish_reward_money.text.toString().toDoubleOrNull() ?: 0.0
        FriendCircleManager.is_forward_reward = FriendCircleManager.forward_reward_number > 0 && FriendCircleManager.forward_reward_money > 0
    }

    private fun onPublish() {
        saveInput()
        if (FriendCircleManager.type == TYPE_TEXT && FriendCircleManager.publishWord.isBlank()) {
            toast("请输入内容")
            return
        }
        // A forward reward is paid by the poster, so the pay password is checked first.
        if (FriendCircleManager.is_forward_reward) {
            PasswordInputActivity.start(this, RequestCode.REQUEST_PASSWORD_INPUT)
        } else {
            sendMiQuan()
        }
    }

    fun sendMiQuan() {
        loadDialog?.show()
        if (FriendCircleManager.dragImages.isEmpty()) realSend()
        else GeneralImp.initOss(listOf("images", "videos"), SendMiQuanAuthCallback(this))
    }

    fun realSend() {
        when (FriendCircleManager.type) {
            TYPE_IMAGES_PHOTO, TYPE_IMAGE_TAKE -> FriendCircleManager.publishImages()
            TYPE_VIDEO_PHOTO, TYPE_VIDEO_TAKE -> FriendCircleManager.publishVideo()
            TYPE_SHARE_FROM_OUT -> FriendCircleManager.publishArticle()
            TYPE_SHARE_GAME -> FriendCircleManager.publishGame()
            TYPE_SHARE_FROM_MIQUAN -> FriendCircleManager.publishForward()
            else -> FriendCircleManager.publishText()
        }
    }

    override fun onFriendCircleSuccess() {
        runOnUiThread {
            loadDialog?.dismiss()
            // Uploading goes on in FriendCircleManager; the home list shows its progress.
            FriendCircleManager.hasDraft = false
            FriendCircleManager.cirlceFriendListener = null
            finish()
        }
    }

    override fun onFriendCircleFailure(code: Int) {
        runOnUiThread {
            loadDialog?.dismiss()
            toast(when (code) {
                FriendCircleManager.ERROR_AT_LEAST_ONE -> "请至少选择一个可见的人"
                FriendCircleManager.ERROR_PARAMS_ERROR -> "请选择要发布的图片或视频"
                FriendCircleManager.ERROR_FORWARD_PARAMS_ERROR -> "转发内容有误"
                FriendCircleManager.ERROR_PUBLISH_UPLOAD_ERROR -> "资源上传失败"
                else -> "发布失败"
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            RequestCode.REQUEST_SELECT_IMIAGES -> {
                @Suppress("UNCHECKED_CAST")
                val picked = if (data.getIntExtra("type", 1) == 2) (data.getSerializableExtra("images") as ArrayList<FileModel>).map { it.uri }
                else data.getStringArrayListExtra("images").orEmpty()
                picked.filter { !FriendCircleManager.dragImages.contains(it) }.forEach { FriendCircleManager.dragImages.add(it) }
                if (FriendCircleManager.type == TYPE_TEXT && FriendCircleManager.dragImages.isNotEmpty()) {
                    FriendCircleManager.type = TYPE_IMAGES_PHOTO
                    mImageAdapter.type = TYPE_IMAGES_PHOTO
                }
                mImageAdapter.notifyDataSetChanged()
                renderPublishPlus()
            }
            RequestCode.REQUEST_MIQUAN_SHIELD -> {
                renderShield(data.getStringExtra("title"))
                if (FriendCircleManager.shieldType != 1) switch_publish_allow_repost.isChecked = false
            }
            RequestCode.REQUEST_PASSWORD_INPUT -> {
                val password = data.getStringExtra("password") ?: return
                PaymentImp.checkPayPwd(password, "pay") { _, isRight ->
                    FriendCircleManager.password = password
                    runOnUiThread(PaymentResultRunnable(this, isRight))
                }
            }
        }
    }

    override fun onBackPressed() {
        saveInput()
        val hasContent = FriendCircleManager.publishWord.isNotBlank() || FriendCircleManager.dragImages.isNotEmpty()
        if (!hasContent) {
            FriendCircleManager.reset()
            FriendCircleManager.hasDraft = false
            super.onBackPressed()
            return
        }
        TelradexTextDialog.init(this).setDialogCenterText("是否保存为草稿?")
                .setRightButton("保存") { _, dialog ->
                    dialog.dismiss()
                    FriendCircleManager.hasDraft = true
                    finish()
                }
                .setCancelClickListener { _, dialog ->
                    dialog.dismiss()
                    FriendCircleManager.reset()
                    FriendCircleManager.hasDraft = false
                    finish()
                }.show()
    }

    override fun onDestroy() {
        if (FriendCircleManager.cirlceFriendListener == this) FriendCircleManager.cirlceFriendListener = null
        super.onDestroy()
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGES_PHOTO = 1
        const val TYPE_IMAGE_TAKE = 2
        const val TYPE_VIDEO_PHOTO = 3
        const val TYPE_VIDEO_TAKE = 4
        const val TYPE_SHARE_FROM_OUT = 5
        const val TYPE_SHARE_GAME = 6
        const val TYPE_SHARE_FROM_MIQUAN = 7

        /**
         * urls: picked images or videos; forward: the forwarded Moment as JSON
         * (TYPE_SHARE_FROM_MIQUAN); shared: title/avatar/url of a shared article or game as JSON.
         */
        fun start(ctx: Context, type: Int, urls: ArrayList<String>?, forward: String = "", shared: String = "") {
            ctx.startActivity(Intent(ctx, PublishActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("urls", if (urls == null) null else Gson().toJson(urls))
                    .putExtra("forward", forward)
                    .putExtra("shared", shared))
        }
    }
}
