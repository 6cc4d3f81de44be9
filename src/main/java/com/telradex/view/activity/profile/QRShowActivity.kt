/*
 * Shows a QR code for a user or a team, plus a header with that party's name and avatar. start
 * writes msg, title, uid and type into the intent, and parseIntent reads them back before
 * initViews runs. initViews builds the toolbar, shows a loading dialog and branches on type. Each
 * branch builds a link from msg, and realGenerateQRCodeBitmap turns it into an image that it shows
 * before closing the dialog. The P2P header comes from a user fetch; the TEAM header comes from a
 * team query whose answer arrives in onStateChange. A long press saves the shown code to the
 * album, and onDestroy recycles the stored bitmap.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.MIMUser
import com.telradex.extension.bitmap2File
import com.telradex.extension.convertUser
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.tips
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.QRCodeImp
import com.telradex.redux.action.TeamActionCreator
import com.telradex.redux.reduce.TeamReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.team.model.Team

import java.io.File

class QRShowActivity: BaseActivity() {
    companion object {
        const val TYPE_P2P = "P2P"
        const val TYPE_TEAM = "TEAM"

        /**
         * msg becomes the id in the QR link, while uid is only used to load the P2P header; type
         * defaults to TYPE_P2P.
         */
        fun start(ctx: Context,msg:String,title:String,uid:String,type:String = TYPE_P2P) {
            val intent = Intent(ctx,QRShowActivity::class.java)
            intent.putExtra("msg",msg)
            intent.putExtra("title",title)
            intent.putExtra("type",type)
            intent.putExtra("uid",uid)
            ctx.startActivity(intent)
        }
    }

    /**
     * Stays null until the generator callback runs; it is kept so onDestroy can recycle it.
     */
    var qrBitmap: Bitmap? = null
    var msg = ""
    var type = ""
    var title = ""
    var uid = ""

    var loadDialog:TelradexLoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_qrshow
    }

    /**
     * Uses the same four keys that start writes.
     */
    override fun parseIntent() {
        msg = intent.getStringExtra("msg")
        title = intent.getStringExtra("title")
        type = intent.getStringExtra("type")
        uid = intent.getStringExtra("uid")
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .setTextColorRes(R.color.black)
                .addTitleText(title)
                .apply()

        // The dialog is dismissed only inside the generator callback in realGenerateQRCodeBitmap.
        loadDialog = TelradexLoadingDialog(this)
                .setLoadingText("正在生成二维码,请稍后...")
        loadDialog!!.show()
        //初始化
        when (type) {
            TYPE_P2P -> {
                renderUserInfo(uid)
                realGenerateQRCodeBitmap("telradex://user/$msg")
            }

            TYPE_TEAM -> {
                // The query's result is not returned here; it reaches onStateChange, which fills
                // the team name and icon.
                TeamActionCreator.queryTeam(msg)
                realGenerateQRCodeBitmap("telradex://group/$msg")
            }
        }

        bindOnLongClickToSaveLocal()
    }

    private fun bindOnLongClickToSaveLocal() {
        findViewById<ImageView>(R.id.iv_qrshow_code).setOnLongClickListener {
            exception {
                val image = findViewById<ImageView>(R.id.iv_qrshow_code)
                // With the drawing cache enabled, drawingCache returns a bitmap of what the view
                // currently shows, including the code. The cache is switched off again after
                // saving.
                image.isDrawingCacheEnabled = true
                val bitmap = image.drawingCache
                // The file name uses the activity's msg field, not the full link, so saving the
                // same code twice reuses the name.
                val saveFilePath = bitmap2File(bitmap,"qr_code_$msg")
                if (saveFilePath != null){
                    FileImp.refreshLocalAlbum(this, File(saveFilePath))
                    tips(this, "提示", "二维码收藏到本地成功")
                }
                image.isDrawingCacheEnabled = false
            }
            // Returning true consumes the long press.
            true
        }
    }

    private fun realGenerateQRCodeBitmap(msg: String) {
        // The code's size is five sixths of the screen width; for example, 1080 px gives 900 px.
        // The app logo is passed in as a bitmap for the generator.
        QRCodeImp.generateBitmap(Base64.encodeToString(msg.toByteArray(), Base64.DEFAULT), resources.displayMetrics.widthPixels * 5 / 6,
                drawableToBitmap(resources.getDrawable(R.drawable.logo))) {
            qrBitmap = it
            findViewById<ImageView>(R.id.iv_qrshow_code).setImageBitmap(qrBitmap)
            loadDialog?.dismiss()
        }
    }

    private fun renderUserInfo(uid: String) {
        // The header is filled only if the activity is not destroyed and both the fetched user and
        // its converted form are non-null. Views are touched through runOnUiThread.
        IMUserImp.fetchUserInformation(uid) { user: MIMUser? ->
            if (!this.isDestroyed && user != null){
                val localUser = user.convertUser()
                if (localUser != null){
                    runOnUiThread {
                        Glide.with(this)
                                .load(OssImp.getCompableUrl(localUser.avatar))
                                .override(dp2px(40),dp2px(40))
                                .error(R.drawable.avatar_default_contacts)
                                .into(findViewById<CircleImageView>(R.id.iv_qrshow_header))
                        findViewById<TextView>(R.id.tv_qrshow_name).text = localUser.name
                    }
                }
            }
        }
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>){
            // Only a successful team query is handled; every other state is ignored. Its data is
            // cast to Team.
            if (state.type == TeamReduce.ACTION_QUERY_TEAM && state.result == State.RESULT_SUCCESS){
                if (!isDestroyed){
                    val team = state.data as Team
                    findViewById<TextView>(R.id.tv_qrshow_name).text = team.name
                    Glide.with(this)
                            .load(OssImp.getCompableUrl(team.icon))
                            .override(dp2px(40),dp2px(40))
                            .error(R.drawable.avatar_default_team)
                            .into(findViewById<CircleImageView>(R.id.iv_qrshow_header))
                }
            }
        }
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // 图片转换图：
        var bitmap: Bitmap
        // A BitmapDrawable's own bitmap is reused. Any other drawable is drawn into a new bitmap
        // at its intrinsic size, and RGB_565 drops any transparency.
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            // 取drawable的长/宽，建立对应的bitmap
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
                     drawable.intrinsicHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            // 把drawable内容画到画布中
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling frees the pixel memory, and nulling the field stops anyone using the recycled
        // bitmap.
        qrBitmap?.recycle()
        qrBitmap = null
    }
}
